/*
 * Resolves androidx data binding classes for this module's layouts. A layout resource id is first
 * turned into a small internal index. The view's root tag then picks which generated binding class
 * to build. A tag string can also be turned back into a layout id, and a binding id into its name.
 * collectDependencies lists the mappers of two libraries whose layouts this module does not
 * handle.
 */
package com.melmeren.getresponse;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melmeren.getresponse.databinding.ItemGridDefaultImageBindingImpl;
import com.melmeren.getresponse.databinding.ItemImportBindingImpl;
import com.melmeren.getresponse.databinding.ItemImportDetailsDetailStatsBindingImpl;
import com.melmeren.getresponse.databinding.ItemImportDetailsGeneralStatsBindingImpl;
import com.melmeren.getresponse.databinding.ItemImportDetailsHeaderBindingImpl;
import com.melmeren.getresponse.databinding.ItemImportStatsRowBindingImpl;
import com.melmeren.getresponse.databinding.ItemListDefaultImageBindingImpl;
import com.melmeren.getresponse.databinding.ItemQuotaBindingImpl;
import com.melmeren.getresponse.databinding.ItemQuotaBindingSw600dpImpl;
import com.melmeren.getresponse.databinding.ItemTextWithImageDefaultBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indices start at 1 because the sparse lookup below returns 0 for an unknown layout. 0
   * therefore means the layout does not belong here.
   */
  private static final int LAYOUT_ITEMGRIDDEFAULTIMAGE = 1;

  private static final int LAYOUT_ITEMIMPORT = 2;

  private static final int LAYOUT_ITEMIMPORTDETAILSDETAILSTATS = 3;

  private static final int LAYOUT_ITEMIMPORTDETAILSGENERALSTATS = 4;

  private static final int LAYOUT_ITEMIMPORTDETAILSHEADER = 5;

  private static final int LAYOUT_ITEMIMPORTSTATSROW = 6;

  private static final int LAYOUT_ITEMLISTDEFAULTIMAGE = 7;

  private static final int LAYOUT_ITEMQUOTA = 8;

  private static final int LAYOUT_ITEMTEXTWITHIMAGEDEFAULT = 9;

  /**
   * Filled once in the static block. Each of the nine layout ids maps to its internal index.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_grid_default_image, LAYOUT_ITEMGRIDDEFAULTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_import, LAYOUT_ITEMIMPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_import_details_detail_stats, LAYOUT_ITEMIMPORTDETAILSDETAILSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_import_details_general_stats, LAYOUT_ITEMIMPORTDETAILSGENERALSTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_import_details_header, LAYOUT_ITEMIMPORTDETAILSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_import_stats_row, LAYOUT_ITEMIMPORTSTATSROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_default_image, LAYOUT_ITEMLISTDEFAULTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_quota, LAYOUT_ITEMQUOTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_text_with_image_default, LAYOUT_ITEMTEXTWITHIMAGEDEFAULT);
  }

  /**
   * Holder class: the map is built only when convertBrIdToString first touches it. Only id 0 is
   * mapped, to "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout map built on first use by getLayoutId. It has ten entries for nine layouts,
   * because the default and sw600dp tags of item_quota both map to the same layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/item_grid_default_image_0", R.layout.item_grid_default_image);
      sKeys.put("layout/item_import_0", R.layout.item_import);
      sKeys.put("layout/item_import_details_detail_stats_0", R.layout.item_import_details_detail_stats);
      sKeys.put("layout/item_import_details_general_stats_0", R.layout.item_import_details_general_stats);
      sKeys.put("layout/item_import_details_header_0", R.layout.item_import_details_header);
      sKeys.put("layout/item_import_stats_row_0", R.layout.item_import_stats_row);
      sKeys.put("layout/item_list_default_image_0", R.layout.item_list_default_image);
      sKeys.put("layout/item_quota_0", R.layout.item_quota);
      sKeys.put("layout-sw600dp/item_quota_0", R.layout.item_quota);
      sKeys.put("layout/item_text_with_image_default_0", R.layout.item_text_with_image_default);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_quota gives 8, which selects the item_quota case. A layout not
    // registered here gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource folder the inflated layout came from. This is how variants of
      // one layout id are told apart.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMGRIDDEFAULTIMAGE: {
          if("layout/item_grid_default_image_0".equals(tag)) {
            return new ItemGridDefaultImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid_default_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMPORT: {
          if("layout/item_import_0".equals(tag)) {
            return new ItemImportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_import is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMPORTDETAILSDETAILSTATS: {
          if("layout/item_import_details_detail_stats_0".equals(tag)) {
            return new ItemImportDetailsDetailStatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_import_details_detail_stats is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMPORTDETAILSGENERALSTATS: {
          if("layout/item_import_details_general_stats_0".equals(tag)) {
            return new ItemImportDetailsGeneralStatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_import_details_general_stats is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMPORTDETAILSHEADER: {
          if("layout/item_import_details_header_0".equals(tag)) {
            return new ItemImportDetailsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_import_details_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMPORTSTATSROW: {
          if("layout/item_import_stats_row_0".equals(tag)) {
            return new ItemImportStatsRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_import_stats_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTDEFAULTIMAGE: {
          if("layout/item_list_default_image_0".equals(tag)) {
            return new ItemListDefaultImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_default_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMQUOTA: {
          // item_quota is the only layout with two variants. The default tag builds
          // ItemQuotaBindingImpl and the sw600dp tag builds the Sw600dp class. Any other tag
          // throws.
          if("layout/item_quota_0".equals(tag)) {
            return new ItemQuotaBindingImpl(component, view);
          }
          if("layout-sw600dp/item_quota_0".equals(tag)) {
            return new ItemQuotaBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_quota is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEXTWITHIMAGEDEFAULT: {
          if("layout/item_text_with_image_default_0".equals(tag)) {
            return new ItemTextWithImageDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_text_with_image_default is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // None of this module's layouts has a multi-view binding. A known layout only has its first
    // view's tag checked, and the method then returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the value callers get for "no layout".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, holding the base adapters mapper and the rvadapter
    // library's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmemex.rvadapter.DataBinderMapperImpl());
    return result;
  }
}
