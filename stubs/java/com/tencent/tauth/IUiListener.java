/* Stand-in for the QQ SDK's IUiListener (not served by any registry): the result callback of a
 * QQ share or sign-in. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
