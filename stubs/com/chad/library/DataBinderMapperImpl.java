// Stand-in for BaseRecyclerViewAdapterHelper's DataBinderMapperImpl: the library has no bindings, so nothing to map.
package com.chad.library;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
