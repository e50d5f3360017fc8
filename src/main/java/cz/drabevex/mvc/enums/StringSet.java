/*
 * HashSet of strings that can be parsed from, and printed back as, a comma-separated list.
 */
package cz.drabevex.mvc.enums;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;

public class StringSet extends HashSet<String> {

  private static final long serialVersionUID = 7495778812053931634L;

  public StringSet() {
    super();
  }
  public StringSet(int size) {
    super(size);
  }
  public StringSet(Collection<String> value) {
    super(value);
  }
  public static StringSet forString(String value) {
    final StringSet es = new StringSet();
    // Blank or null input gives an empty set. Pieces are not trimmed and duplicates collapse:
    // "a,b,a" gives {a, b}. String.split drops trailing empties but keeps leading ones, so ",a"
    // adds "" and "a".
    if (StringUtils.isNotBlank(value)) {
      for (final String v : value.split("[,]")) {
        es.add(v);
      }
    }
    return es;
  }

  @Override
  public String toString() {
    final StringBuilder buf = new StringBuilder();
    boolean first = true;
    // Order follows HashSet iteration, not the order of the parsed string, so "b,a" may print as
    // "a,b". An empty set prints "".
    for (final String e : this) {
      if (!first) {
        buf.append(",");
      }
      first = false;
      buf.append(e);
    }
    return buf.toString();
  }
}
