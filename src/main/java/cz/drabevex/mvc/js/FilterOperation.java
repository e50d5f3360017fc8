/*
 * Contract for filters that take a value and an array of labels.
 */
package cz.drabevex.mvc.js;

public interface FilterOperation {
  
  void setValue(Object val);

  void setLabels(EnumLabelBean[] labelsAr);
}
