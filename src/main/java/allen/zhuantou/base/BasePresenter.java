/*
 * Presenter contract with a single start() entry point.
 */
package allen.zhuantou.base;

public interface BasePresenter {
    void start();
}
