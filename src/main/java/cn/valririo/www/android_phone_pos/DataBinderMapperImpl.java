/*
 * Maps Android data binding layout ids and tag strings to the generated binding classes for eleven
 * layouts. getDataBinder first turns the platform layout id into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected string before
 * it builds the matching binding, and it returns null for layouts it does not know. getLayoutId
 * goes the other way, from tag to layout id, and convertBrIdToString turns a binding variable id
 * into its name. collectDependencies adds the base adapters mapper. All tables are filled once in
 * static initializers and only read afterwards.
 */
package cn.valririo.www.android_phone_pos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.databinding.ActivityAiSettingBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListDetialBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityCountDemoBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityCountMainBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivitySettingPlanBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiSettingBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.PopCheckAdjustBindingImpl;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay
   * free to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYAISETTING = 1;

  private static final int LAYOUT_ACTIVITYAISTUDY = 2;

  private static final int LAYOUT_ACTIVITYAISTUDYLIST = 3;

  private static final int LAYOUT_ACTIVITYAISTUDYLISTDETIAL = 4;

  private static final int LAYOUT_ACTIVITYCOUNTDEMO = 5;

  private static final int LAYOUT_ACTIVITYCOUNTMAIN = 6;

  private static final int LAYOUT_ACTIVITYSETTINGPLAN = 7;

  private static final int LAYOUT_FRAGMENTAICHECK = 8;

  private static final int LAYOUT_FRAGMENTAISETTING = 9;

  private static final int LAYOUT_INCLUDEAPPBAR = 10;

  private static final int LAYOUT_POPCHECKADJUST = 11;

  /**
   * Sized for the eleven entries put below. The key is the resource id from R.layout and the value
   * is one of the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_setting, LAYOUT_ACTIVITYAISETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study, LAYOUT_ACTIVITYAISTUDY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study_list, LAYOUT_ACTIVITYAISTUDYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study_list_detial, LAYOUT_ACTIVITYAISTUDYLISTDETIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_count_demo, LAYOUT_ACTIVITYCOUNTDEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_count_main, LAYOUT_ACTIVITYCOUNTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_plan, LAYOUT_ACTIVITYSETTINGPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ai_check, LAYOUT_FRAGMENTAICHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ai_setting, LAYOUT_FRAGMENTAISETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_appbar, LAYOUT_INCLUDEAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pop_check_adjust, LAYOUT_POPCHECKADJUST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id this mapper does not hold, the lookup returns 0 and the method falls through
    // to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a view of a known layout that has no tag fails with
      // a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAISETTING: {
          // The tag must equal this exact string, including the _0 suffix. For example, a view
          // tagged "layout/activity_ai_setting_1" reaches the IllegalArgumentException below even
          // though its layout id matched.
          if ("layout/activity_ai_setting_0".equals(tag)) {
            return new ActivityAiSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDY: {
          if ("layout/activity_ai_study_0".equals(tag)) {
            return new ActivityAiStudyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDYLIST: {
          if ("layout/activity_ai_study_list_0".equals(tag)) {
            return new ActivityAiStudyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDYLISTDETIAL: {
          if ("layout/activity_ai_study_list_detial_0".equals(tag)) {
            return new ActivityAiStudyListDetialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study_list_detial is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOUNTDEMO: {
          if ("layout/activity_count_demo_0".equals(tag)) {
            return new ActivityCountDemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_count_demo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOUNTMAIN: {
          if ("layout/activity_count_main_0".equals(tag)) {
            return new ActivityCountMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_count_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGPLAN: {
          if ("layout/activity_setting_plan_0".equals(tag)) {
            return new ActivitySettingPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAICHECK: {
          if ("layout/fragment_ai_check_0".equals(tag)) {
            return new FragmentAiCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAISETTING: {
          if ("layout/fragment_ai_setting_0".equals(tag)) {
            return new FragmentAiSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEAPPBAR: {
          if ("layout/include_appbar_0".equals(tag)) {
            return new IncludeAppbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_appbar is invalid. Received: " + tag);
        }
        case  LAYOUT_POPCHECKADJUST: {
          if ("layout/pop_check_adjust_0".equals(tag)) {
            return new PopCheckAdjustBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pop_check_adjust is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup, because every matched case either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is set up for multi-view binding. Once the tag check passes, this method
      // returns null even for known layout ids.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null from the map, and that null is turned into 0 here instead of being
    // unboxed and throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 3, so callers receive null for unknown
    // ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the base adapters mapper, so the framework can consult it for layouts
    // this class does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names for binding variable ids. Id 0 is "_all", and each of the other three ids names one
   * variable.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "checkStock");
      sKeys.put(2, "recordStock");
      sKeys.put(3, "sdkProduct");
    }
  }

  /**
   * Reverse table from tag string to R.layout id, with one entry per layout in
   * INTERNAL_LAYOUT_ID_LOOKUP and keys that match the strings checked in getDataBinder. As a
   * nested class, it is only initialized when getLayoutId first reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_ai_setting_0", R.layout.activity_ai_setting);
      sKeys.put("layout/activity_ai_study_0", R.layout.activity_ai_study);
      sKeys.put("layout/activity_ai_study_list_0", R.layout.activity_ai_study_list);
      sKeys.put("layout/activity_ai_study_list_detial_0", R.layout.activity_ai_study_list_detial);
      sKeys.put("layout/activity_count_demo_0", R.layout.activity_count_demo);
      sKeys.put("layout/activity_count_main_0", R.layout.activity_count_main);
      sKeys.put("layout/activity_setting_plan_0", R.layout.activity_setting_plan);
      sKeys.put("layout/fragment_ai_check_0", R.layout.fragment_ai_check);
      sKeys.put("layout/fragment_ai_setting_0", R.layout.fragment_ai_setting);
      sKeys.put("layout/include_appbar_0", R.layout.include_appbar);
      sKeys.put("layout/pop_check_adjust_0", R.layout.pop_check_adjust);
    }
  }
}
