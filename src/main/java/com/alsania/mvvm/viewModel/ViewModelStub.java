/*
 * getValue never returns: throw null raises a NullPointerException.
 */
package com.alsania.mvvm.viewModel;

public class ViewModelStub {

    public int getValue() {
        throw null;
    }

}
