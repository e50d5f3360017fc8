/*
 * Marks a method with the data-loading profiles it belongs to, kept at runtime so the annotation
 * can be read by reflection. Each Profile constant stores an EnumSet of itself plus the profiles
 * it aggregates, so FULL covers {MINIMAL, FLAT, FULL} and FULL_DEEP covers all five except
 * PARTIAL. A caller can therefore test whether one profile includes another by checking the set
 * returned from agregatedProfiles().
 */
package cz.drabevex.mvc.bean.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.EnumSet;

/**
 * Anotace metody definující profily načítání dat.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Profiles {

	/**
	 * Profily nad daným elementem
	 * 
	 * @return Profiles nad daným elementem
	 */
	public Profile[] value();

	/**
	 * Číselník profilů
	 */
	public static enum Profile {

		/**
		 * Minimální profil.
		 */
		MINIMAL,

		/**
		 * Profil reprezentující agregaci {@link Profiles.Profile#MINIMAL}
		 */
		PARTIAL(MINIMAL),

		/**
		 * Profil pro načtení ploché struktury dat. 
		 */
		FLAT(MINIMAL),

		/**
		 * Profil reprezentující agregaci {@link Profiles.Profile#FLAT}
		 * a {@link Profiles.Profile#MINIMAL}
		 */
		FULL(FLAT, MINIMAL),

		/**
		 * Profil pro načtení hlubší struktury dat.
		 */
		DEEP(FULL, FLAT, MINIMAL),

		/**
		 * Profil reprezentující agregaci {@link Profiles.Profile#DEEP},
		 * {@link Profiles.Profile#FULL}, {@link Profiles.Profile#FLAT}
		 * a {@link Profiles.Profile#MINIMAL}
		 */
		FULL_DEEP(DEEP, FULL, FLAT, MINIMAL);

		/**
		 * Built once per constant, in the static block, as an EnumSet can only be made once all
		 * constants exist; every constant's set contains the constant itself.
		 */
		private EnumSet<Profile> profiles;

		private final Profile[] others;

		/**
		 * Konstruktor pro Profil
		 */
		Profile() {
			this.others = new Profile[0];
		}

		/**
		 * Konstruktor pro agregovaný profil
		 * 
		 * @param others ostatní profily
		 */
		Profile(Profile... others) {
			// The arguments name only constants declared above, so they already exist when this
			// constructor runs.
			this.others = others;
		}

		static {
			for (Profile profile : values()) {
				profile.profiles = EnumSet.of(profile, profile.others);
			}
		}

		/**
		 * Agregovaný profil
		 * 
		 * @return sada profilů
		 */
		public EnumSet<Profile> agregatedProfiles() {
			// Returns the field itself, so every caller shares one set per constant.
			return this.profiles;
		}

	}

}
