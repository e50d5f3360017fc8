/*
 * Ranks how deep a bean graph is loaded, from MINIMAL (id only) up to FULL_DEEP, with PARTIAL
 * beside that chain. agregatedProfiles returns, for each profile, the set of all profiles it
 * includes, read from a table that the static block builds once. Nested annotations with the same
 * names are each tied back to their constant through BeanProfile. They mark fields, methods or
 * parameters as belonging to a profile at runtime.
 */
package cz.drabevex.mvc.bean.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Velikosti parsovani instanci beanu.
 * <p>
 * Urcuje, jak hluboko v grafu jsou zanorene beany, ktere chci mit inicializovane.
 * <p>
 * Pozn.: Konkretni pravdu o tom, jak hluboko je zanoreny objekt, definuje vlastni
 * implementace.
 */
public enum Profile {
    /**
     * Pouze id objektu (OID)
     */
    MINIMAL, // 0

    /**
     * Atributy entity + OID
     */
    FLAT, // 1

    /**
     * FLAT + direktni potomci (=bez subsubbeanu)
     */
    FULL, // 2

    /**
     * FULL + subsubbeany
     */
    DEEP, // 3

    /**
     * DEEP + vsichni ostatni
     */
    FULL_DEEP, // 4

    /**
     * Castecny profil, zahrnuje MINIMAL
     */
    PARTIAL, // 5
    ;

    /**
     * Indexed by ordinal, so the add order in the static block must match the declaration order of
     * the constants. A new or moved constant without a matching entry gives wrong sets or an
     * IndexOutOfBoundsException.
     */
    private static final List<EnumSet<Profile>> PROFILE_HIERARCHY = new ArrayList<EnumSet<Profile>>();

    // index odpovida ordinal() profilu
    static {
        PROFILE_HIERARCHY.add(0, EnumSet.of(MINIMAL));
        PROFILE_HIERARCHY.add(1, EnumSet.of(FLAT, MINIMAL));
        PROFILE_HIERARCHY.add(2, EnumSet.of(FULL, FLAT, MINIMAL));
        PROFILE_HIERARCHY.add(3, EnumSet.of(DEEP, FULL, FLAT, MINIMAL));
        PROFILE_HIERARCHY.add(4, EnumSet.of(FULL_DEEP, DEEP, FULL, FLAT, MINIMAL));
        // PARTIAL includes only itself and MINIMAL, not FLAT or any deeper profile.
        PROFILE_HIERARCHY.add(5, EnumSet.of(PARTIAL, MINIMAL));
    }

    /**
     * Example: DEEP has ordinal 3, so the result is {MINIMAL, FLAT, FULL, DEEP}. The shared table
     * entry is returned itself, so changing it alters the result for every later caller.
     */
    public EnumSet<Profile> agregatedProfiles() {
        return PROFILE_HIERARCHY.get(ordinal());
    }

    @BeanProfile(Profile.PARTIAL)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PARTIAL {
    }

    @BeanProfile(Profile.FULL_DEEP)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FULL_DEEP {
    }

    @BeanProfile(Profile.DEEP)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DEEP {
    }

    @BeanProfile(Profile.FULL)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FULL {
    }

    @BeanProfile(Profile.FLAT)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FLAT {
    }

    @BeanProfile(Profile.MINIMAL)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MINIMAL {
    }
}
