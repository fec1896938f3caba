/*
 * Data-binding mapper with no layouts of its own that hands lookups to two dependency mappers: the
 * base adapters' mapper and the adapter library's mapper.
 */
package com.galtatra.income.call;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBinderMapperImpl extends DataBinderMapper {

  // Empty layout id lookup
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
}
