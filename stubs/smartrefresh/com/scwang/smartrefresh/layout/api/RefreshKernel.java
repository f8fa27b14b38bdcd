// Stand-in for SmartRefreshLayout: the layout as handed to its header and footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
