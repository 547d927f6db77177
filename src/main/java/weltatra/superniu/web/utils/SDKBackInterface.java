/*
 * Callbacks a web screen implements to learn how SDK init, login and payment ended, with one
 * success and one failure call for each.
 */
package weltatra.superniu.web.utils;

/**
 * The SDK's results as a web screen receives them.
 */
public interface SDKBackInterface {
    void initCompete();

    void initFailure();

    void loginFailure(String reason);

    void loginSuc(String loginInfo);

    void payFailure(String error);

    void paySuc(String paymentInfo);
}
