/*
 * iBATIS type handler base that maps a single enum constant to and from its name string;
 * subclasses supply the enum class through getEnumClass.
 */
package cz.drabevex.mvc.enums;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

public abstract class EnumTypeHandler<E extends Enum<E>> implements TypeHandlerCallback {

  public EnumTypeHandler() {
    super();
  }

  @Override
  public Object getResult(ResultGetter getter) throws SQLException {
    return valueOf(getter.getString());
  }

  @Override
  public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
    final Enum<E> el = (Enum<E>) parameter;
    if (el != null) {
      // Writes the constant's name(), e.g. YES becomes "YES", which valueOf turns back into the
      // same constant.
      setter.setObject(el.name());
    } else {
      // A null parameter is written as SQL NULL with type code 0, the value of
      // java.sql.Types.NULL.
      setter.setNull(0);
    }
  }

  public Object valueOf(String value) {
    // A null column gives null. Matching is exact and case-sensitive, so an unknown name throws
    // IllegalArgumentException.
    return value != null ? Enum.valueOf(getEnumClass(), value) : null;
  }

  protected abstract Class<E> getEnumClass();
}
