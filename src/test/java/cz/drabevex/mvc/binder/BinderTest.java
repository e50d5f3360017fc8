/*
 * Exercises Binder's reflective property handling on the BodovyTest bean graph: reading a property
 * with or without a default, resolving a property's declared type from a dotted or bracketed path,
 * getting a list's element type, copying a bean with its nested lists into a fresh one, and
 * telling basic value types apart from beans, collections and arrays. JUnit builds a new instance
 * for each test, so the constructor's setup runs before every test. Only the type lookup by class
 * name uses the binder instance; every other call is static. createBodovyTestInstance builds the
 * nested fixture, partly through Binder.set paths, for the copy test to check.
 */
package cz.drabevex.mvc.binder;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import org.junit.Ignore;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BinderTest
{
	/**
	 * Used only for type(String, String), the one lookup here that names the bean by its simple
	 * class name instead of a Class or an instance.
	 */
	private final Binder binder;

	/**
	 * Every comparison as objects: JUnit 4.13's assertEquals(long, long) makes a boxed value
	 * against an int literal ambiguous.
	 */
	private static void assertEquals(Object expected, Object actual) {
		org.junit.Assert.assertEquals(expected, actual);
	}

	public BinderTest()
	{
		binder = new Binder();
		// This is the package of BodovyTest and its parts, so type("BodovyTest", ...) in
		// testTypeStringString can find the class from its bare name.
		binder.setBeansPackage("cz.drabevex.mvc.binder");
	}

	@Test
	public void testSimpleGetWithDefaultValue()
	{
		BodovyTest bt = new BodovyTest();
		// id is null on a fresh bean, so the default 123 comes back. nazev starts as "" rather
		// than null, so the default "AAA" is passed over and "" is returned: an empty string does
		// not count as missing.
		assertEquals(Binder.get(bt, "id", 123), 123);
		assertEquals(Binder.get(bt, "nazev", "AAA"), "");
	}

	@Test
	public void testSimpleGet()
	{
		BodovyTest bt = new BodovyTest();
		bt.setId(123);
		bt.setNazev("AAA");
		// With no default given, the values set through the setters come back unchanged, with id
		// as an Integer.
		assertEquals(Binder.get(bt, "id"), 123);
		assertEquals(Binder.get(bt, "nazev"), "AAA");
	}

	@Test
	public void testTypeStringString()
	{
		// Dotted paths follow property types: hodnoceniTemplate is a BodovyTestHodnoceni, whose
		// body is a Short, so the last segment's declared type is returned. A boxed declaration
		// such as Boolean podmnozina comes back as the wrapper class.
		assertEquals(binder.type("BodovyTest", "nazev"), String.class);
		assertEquals(binder.type("BodovyTest", "parentTest"), BodovyTest.class);
		assertEquals(binder.type("BodovyTest", "podmnozina"), Boolean.class);
		assertEquals(binder.type("BodovyTest", "hodnoceniTemplate.body"), Short.class);
	}

	@Test
	public void testTypeClassOfQString()
	{
		assertEquals(Binder.type(BodovyTest.class, "nazev"), String.class);
		assertEquals(Binder.type(BodovyTest.class, "parentTest"), BodovyTest.class);
		assertEquals(Binder.type(BodovyTest.class, "podmnozina"), Boolean.class);
		assertEquals(Binder.type(BodovyTest.class, "hodnoceniTemplate.body"), Short.class);
	}

	@Test
	public void testTypeObjectString()
	{
		BodovyTest bt = new BodovyTest();
		// Starting from an instance gives the same answers, even on a fresh bean whose lists and
		// templates were never read.
		assertEquals(Binder.type(bt, "nazev"), String.class);
		assertEquals(Binder.type(bt, "parentTest"), BodovyTest.class);
		assertEquals(Binder.type(bt, "podmnozina"), Boolean.class);
		assertEquals(Binder.type(bt, "hodnoceniTemplate.body"), Short.class);
		// Empty brackets stand for an element of a list. hodnoceni is List<BodovyTestHodnoceni>,
		// so the path steps to that element class and then to its Short body, although bt has no
		// entries.
		assertEquals(Binder.type(bt, "hodnoceni[].body"), Short.class);
	}

	@Test
	@Ignore("not written yet: its body only fails")
	public void testSet()
	{
		fail("Not yet implemented");
	}

	@Test
	public void testListEntryType()
	{

		// listEntryType gets only the result of type(...), so that result must keep the List's
		// generic argument for BodovyTestHodnoceni and BodovyTestOtazka to be recovered.
		assertEquals(Binder.listEntryType(Binder.type(BodovyTest.class, "hodnoceni")), BodovyTestHodnoceni.class);
		assertEquals(Binder.listEntryType(Binder.type(BodovyTest.class, "otazky")), BodovyTestOtazka.class);
	}

	@Test
	public void testCopyBeanProperties() throws Exception
	{
		BodovyTest bt = createBodovyTestInstance();
		BodovyTest newTest = new BodovyTest();

		// The assertions below read only from newTest, so they pass only if the ids, texts, order
		// numbers and nested answer lists all arrive there.
		Binder.copyBeanProperties(bt, newTest);

		assertEquals(newTest.getId(), 123);
		assertEquals(newTest.getNazev(), "AAA");

		assertEquals(newTest.getOtazky().size(), 5);
		assertEquals(newTest.getOtazky().get(0).getBodovyTestId(), 123);
		assertEquals(newTest.getOtazky().get(0).getId(), 1);
		// The cast makes the expected value box to Short, which equals the Short getter result; an
		// int literal would box to Integer and never be equal.
		assertEquals(newTest.getOtazky().get(0).getPoradi(), (short) 1);
		assertEquals(newTest.getOtazky().get(0).getOtazka(), "Co je to?");
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().size(), 2);

		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(0).getPoradi(), (short) 1);
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(0).getOdpoved(), "kamen");
		// This body was given as the string "5" through Binder.set, so the check also confirms the
		// text became a Short.
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(0).getBody(), (short) 5);
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(1).getPoradi(), (short) 2);
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(1).getOdpoved(), "nuzky");
		assertEquals(newTest.getOtazky().get(0).getOdpovedi().get(1).getBody(), (short) 3);

		assertEquals(newTest.getOtazky().get(1).getBodovyTestId(), 123);
		assertEquals(newTest.getOtazky().get(1).getId(), 2);
		assertEquals(newTest.getOtazky().get(1).getPoradi(), (short) 2);
		assertEquals(newTest.getOtazky().get(1).getOtazka(), "Kdo je to?");
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().size(), 3);

		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(0).getPoradi(), (short) 1);
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(0).getOdpoved(), "Karel");
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(0).getBody(), (short) 1);
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(1).getPoradi(), (short) 2);
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(1).getOdpoved(), "Petr");
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(1).getBody(), (short) 2);
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(2).getPoradi(), (short) 3);
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(2).getOdpoved(), "Jirka");
		assertEquals(newTest.getOtazky().get(1).getOdpovedi().get(2).getBody(), (short) 5);

		// Questions 2 and 3 received only poradi, so their answer lists are still empty after the
		// copy.
		assertEquals(newTest.getOtazky().get(2).getOdpovedi().size(), 0);
		assertEquals(newTest.getOtazky().get(3).getOdpovedi().size(), 0);

		assertEquals(newTest.getOtazky().get(4).getBodovyTestId(), 123);
		assertEquals(newTest.getOtazky().get(4).getId(), 333);
		assertEquals(newTest.getOtazky().get(4).getPoradi(), (short) 5);
		assertEquals(newTest.getOtazky().get(4).getOtazka(), "Kde to je?");
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().size(), 3);

		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(0).getPoradi(), (short) 1);
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(0).getOdpoved(), "V USA");
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(0).getBody(), (short) 1);
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(1).getPoradi(), (short) 2);
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(1).getOdpoved(), "Tady");
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(1).getBody(), (short) 2);
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(2).getPoradi(), (short) 3);
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(2).getOdpoved(), "Tam");
		assertEquals(newTest.getOtazky().get(4).getOdpovedi().get(2).getBody(), (short) 5);

		// Only entry 1 was given a text; entries 0 and 2 keep the field's "" initial value, not
		// null.
		assertEquals(newTest.getHodnoceni().size(), 3);
		assertEquals(newTest.getHodnoceni().get(0).getHodnoceni(), "");
		assertEquals(newTest.getHodnoceni().get(1).getHodnoceni(), "vyborne");
		assertEquals(newTest.getHodnoceni().get(2).getHodnoceni(), "");
	}

	@Test
	public void testIsBasicType()
	{
		// Primitives, their wrappers, BigDecimal and BigInteger all count as basic.
		assertTrue(Binder.isBasicType(byte.class));
		assertTrue(Binder.isBasicType(char.class));
		assertTrue(Binder.isBasicType(short.class));
		assertTrue(Binder.isBasicType(int.class));
		assertTrue(Binder.isBasicType(long.class));

		assertTrue(Binder.isBasicType(float.class));
		assertTrue(Binder.isBasicType(double.class));
		assertTrue(Binder.isBasicType(boolean.class));
		assertTrue(Binder.isBasicType(Byte.class));
		assertTrue(Binder.isBasicType(Character.class));

		assertTrue(Binder.isBasicType(Short.class));
		assertTrue(Binder.isBasicType(Integer.class));
		assertTrue(Binder.isBasicType(Long.class));
		assertTrue(Binder.isBasicType(Float.class));
		assertTrue(Binder.isBasicType(Double.class));

		assertTrue(Binder.isBasicType(Boolean.class));
		assertTrue(Binder.isBasicType(BigDecimal.class));
		assertTrue(Binder.isBasicType(BigInteger.class));

		// Object, bean classes, collection interfaces and arrays are rejected, even arrays of
		// basic types such as int[].
		assertFalse(Binder.isBasicType(Object.class));
		assertFalse(Binder.isBasicType(Bean.class));
		assertFalse(Binder.isBasicType(BodovyTest.class));

		assertFalse(Binder.isBasicType(Collection.class));
		assertFalse(Binder.isBasicType(List.class));

		assertFalse(Binder.isBasicType(int[].class));
		assertFalse(Binder.isBasicType(String[].class));
	}

	@Test
	@Ignore("not written yet: its body only fails")
	public void testIsSetter()
	{
		fail("Not yet implemented");
	}

	/**
	 * Builds a bean with id 123, five questions and three hodnoceni entries. Each list element is
	 * added before any path indexes it, so the fixture never relies on Binder.set creating missing
	 * entries.
	 */
	private BodovyTest createBodovyTestInstance() throws Exception
	{
		BodovyTest bt = new BodovyTest();
		bt.setId(123);
		bt.setNazev("AAA");

		// Otazka 0
		bt.getOtazky().add(new BodovyTestOtazka());

		bt.getOtazky().get(0).setBodovyTestId(123);
		bt.getOtazky().get(0).setId(1);
		bt.getOtazky().get(0).setPoradi((short) 1);
		bt.getOtazky().get(0).setOtazka("Co je to?");

		// Odpoved 0
		bt.getOtazky().get(0).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(0).getOdpovedi().get(0).setPoradi((short) 1);
		bt.getOtazky().get(0).getOdpovedi().get(0).setOdpoved("kamen");

		// A bracketed path with a string value; Binder.set must turn "5" into the Short that the
		// copy test later reads back.
		Binder.set(bt, "otazky[0].odpovedi[0].body", "5");

		// Odpoved 1
		bt.getOtazky().get(0).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(0).getOdpovedi().get(1).setPoradi((short) 2);
		bt.getOtazky().get(0).getOdpovedi().get(1).setOdpoved("nuzky");

		Binder.set(bt, "otazky[0].odpovedi[1].body", "3");

		// Otazka 1
		bt.getOtazky().add(new BodovyTestOtazka());

		bt.getOtazky().get(1).setBodovyTestId(123);
		bt.getOtazky().get(1).setId(2);
		bt.getOtazky().get(1).setPoradi((short) 2);
		bt.getOtazky().get(1).setOtazka("Kdo je to?");

		// Odpoved 0
		bt.getOtazky().get(1).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(1).getOdpovedi().get(0).setPoradi((short) 1);
		bt.getOtazky().get(1).getOdpovedi().get(0).setOdpoved("Karel");

		Binder.set(bt, "otazky[1].odpovedi[0].body", "1");

		// Odpoved 1
		bt.getOtazky().get(1).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(1).getOdpovedi().get(1).setPoradi((short) 2);
		bt.getOtazky().get(1).getOdpovedi().get(1).setOdpoved("Petr");

		Binder.set(bt, "otazky[1].odpovedi[1].body", "2");

		// Odpoved 2
		bt.getOtazky().get(1).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(1).getOdpovedi().get(2).setPoradi((short) 3);
		bt.getOtazky().get(1).getOdpovedi().get(2).setOdpoved("Jirka");

		Binder.set(bt, "otazky[1].odpovedi[2].body", "5");

		// Otazka 2
		bt.getOtazky().add(new BodovyTestOtazka());

		// Question 2 gets only poradi, given as text; its id, otazka and answers are never set.
		Binder.set(bt, "otazky[2].poradi", "3");

		// Otazka 3
		bt.getOtazky().add(new BodovyTestOtazka());

		Binder.set(bt, "otazky[3].poradi", "4");

		// Otazka 4
		bt.getOtazky().add(new BodovyTestOtazka());

		bt.getOtazky().get(4).setBodovyTestId(123);
		bt.getOtazky().get(4).setId(333);
		bt.getOtazky().get(4).setPoradi((short) 5);
		bt.getOtazky().get(4).setOtazka("Kde to je?");

		// Odpoved 0
		bt.getOtazky().get(4).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(4).getOdpovedi().get(0).setPoradi((short) 1);
		bt.getOtazky().get(4).getOdpovedi().get(0).setOdpoved("V USA");

		Binder.set(bt, "otazky[4].odpovedi[0].body", "1");

		// Odpoved 1
		bt.getOtazky().get(4).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(4).getOdpovedi().get(1).setPoradi((short) 2);
		bt.getOtazky().get(4).getOdpovedi().get(1).setOdpoved("Tady");

		Binder.set(bt, "otazky[4].odpovedi[1].body", "2");

		// Odpoved 2
		bt.getOtazky().get(4).getOdpovedi().add(new BodovyTestOdpoved());

		bt.getOtazky().get(4).getOdpovedi().get(2).setPoradi((short) 3);
		bt.getOtazky().get(4).getOdpovedi().get(2).setOdpoved("Tam");

		Binder.set(bt, "otazky[4].odpovedi[2].body", "5");

		// Hodnoceni 0
		bt.getHodnoceni().add(new BodovyTestHodnoceni());

		// poradi is inherited from BodovyTestHodnoceniKey, so this path reaches a superclass
		// property.
		Binder.set(bt, "hodnoceni[0].poradi", "1");

		// Hodnoceni 1
		bt.getHodnoceni().add(new BodovyTestHodnoceni());

		Binder.set(bt, "hodnoceni[1].poradi", "2");
		bt.getHodnoceni().get(1).setHodnoceni("vyborne");

		// Hodnoceni 2
		bt.getHodnoceni().add(new BodovyTestHodnoceni());

		Binder.set(bt, "hodnoceni[2].poradi", "3");

		return bt;
	}
}
