// Stand-in for the crop view library's callback base (the library is not served): reports a failure.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
