// Stand-in for the crop view library's load callback (the library is not served).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
