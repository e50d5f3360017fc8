/*
 * Indexes an array of enum label beans by labelValue for lookup, and keeps the array for ordered
 * iteration, search and folding. Lookups accept a raw value, turned into a string key, or another
 * label bean, whose labelValue is used; null or empty input and unknown keys give null. The static
 * helpers compare a label with a value and test whether an object carries a labelValue.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.Hash;

/**
 * Enum label values support.
 */
public class Labels {

  /**
   * Filled once by the constructor; a later bean with the same labelValue replaces an earlier one
   * in the map, while labelList keeps both.
   */
  public Hash<EnumLabelBean> labels = null;
  private Array<EnumLabelBean> labelList = null;
  private Function fill;

  public Labels(EnumLabelBean[] lbls) {
    labelList = Javascript.$A(lbls);
    labels = new Hash<EnumLabelBean>();
    // fill is bound to this instance so that each bean lands in this object's labels map.
    labelList.each(fill.bind(this));
  }

  private void fill(EnumLabelBean _label) {
    labels.set(_label.labelValue, _label);
  }

  /**
   * Get enum label by value (works with raw strings and enums). Return null if no label with that value exists.
   */
  public EnumLabelBean valueOf(Object _val) {
    if (_val == null || _val == "") {
      return null;
    }
    String key;
    if (isLabelBean(_val)) {
      key = ((EnumLabelBean) _val).labelValue;
    } else {
      key = _val + "";
    }

    EnumLabelBean label = labels.get(key);
    // Entries that fail isValid are treated as absent.
    if (Javascript.mvc.isValid(label)) {
      return label;
    }

    return null;
  }

  public EnumLabelBean get(String key) {
    if (key == null || key == "") {
      return null;
    }

    EnumLabelBean label = labels.get(key);
    if (Javascript.mvc.isValid(label)) {
      return label;
    }

    return null;
  }

  public EnumLabelBean first() {
    if (labelList.length > 0) {
      return labelList.first();
    }
    return null;
  }

  public void each(Function func) {
    labelList.each(func);
  }

  public String inject(Function func) {
    // Folds the labels starting from an empty string, so the results of func build up the returned
    // string.
    return labelList.inject("", func);
  }

  public EnumLabelBean find(Function func) {
    return labelList.find(func);
  }

  public Array<EnumLabelBean> findAll(Function func) {
    return labelList.findAll(func);
  }

  /*
   * Checks whether label and value has the same label value.
   */
  public static boolean same(EnumLabelBean label, Object _val) {
    // A null or empty value matches only a null label; otherwise the label must be non-null. Beans
    // compare labelValue directly and other values compare as strings, so 3 matches a label "3".
    if (_val == null || _val == "") {
      return label == null;
    }
    else if (isLabelBean(_val)) {
      return ((EnumLabelBean) _val).labelValue == label.labelValue;
    }
    else {
      return _val + "" == label.labelValue + "";
    }
  }

  /*
   * Check whether _val is a valid EnumLabelBean.
   */
  public static boolean isLabelBean(Object _val) {
    try {
      // Evaluates _val.labelValue in the calling scope and treats a truthy result as a bean; any
      // exception yields false.
      return _val != null && (Boolean) Javascript._JS("_val.labelValue");
    } catch (Exception e) {
      return false;
    }
  }
}
