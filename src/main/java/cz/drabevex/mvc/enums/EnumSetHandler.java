/*
 * iBATIS type handler base that stores an EnumSet as one comma-separated string of constant names
 * and rebuilds the set when reading. getResult hands the column string to valueOf, and
 * setParameter joins the names; subclasses only supply the enum class through getEnumClass.
 */
package cz.drabevex.mvc.enums;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.util.EnumSet;

import org.apache.commons.lang.StringUtils;

public abstract class EnumSetHandler<E extends Enum<E>> implements TypeHandlerCallback {

  public EnumSetHandler() {
    super();
  }

  @Override
  public Object getResult(ResultGetter getter) throws SQLException {
    return valueOf(getter.getString());
  }

  @Override
  public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
    // Unchecked cast, so a parameter that is not an EnumSet fails here with ClassCastException.
    final EnumSet<E> es = (EnumSet<E>) parameter;
    if (es != null) {
      final StringBuilder buf = new StringBuilder();
      for (final E e : es) {
        // Puts a comma only between names: {A, B} is written as "A,B". EnumSet iterates in
        // declaration order, so the string is stable for equal sets.
        if (buf.length() > 0) {
          buf.append(",");
        }
        buf.append(e.name());
      }
      setter.setString(buf.toString());
    } else {
      // A null set is written as an empty string, which valueOf reads back as an empty set rather
      // than null.
      setter.setString("");
    }
  }

  public Object valueOf(String value) {
    final EnumSet<E> es = EnumSet.noneOf(getEnumClass());
    // A null or blank column yields an empty set, not null.
    if (StringUtils.isNotBlank(value)) {
      for (final String v : value.split("[,]")) {
        // Names are not trimmed, so "A, B" fails on " B". Any unknown name makes Enum.valueOf
        // throw IllegalArgumentException.
        es.add(Enum.valueOf(getEnumClass(), v));
      }
    }
    return es;
  }

  protected abstract Class<E> getEnumClass();
}
