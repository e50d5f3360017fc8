/*
 * Tests assorted helpers: chained iterators, removing beans by id, text and column-name utilities,
 * and validation rules read from annotations on setters. It also tests annotation lookup through
 * meta-annotations, and LogUtils output captured with a logback ListAppender attached to a named
 * logger.
 */
package cz.drabevex.mvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import cz.drabevex.mvc.bean.SampleBean;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

public class HelpersTest {

	@Test
	public void aggregatingIteratorsRunThroughEachSourceInTurn() {
		List<Integer> all = new ArrayList<Integer>();
		// The empty middle iterator is skipped without ending the iteration, so 1, 2, 3 come out
		// in source order.
		Iterator<Integer> it = new AggregatingIterator<Integer>(Arrays.asList(1, 2).iterator(), Arrays.<Integer> asList().iterator(), Arrays.asList(3).iterator());
		it.forEachRemaining(all::add);
		// Iterators added after construction are consumed in the order they were added, continuing
		// the list with 4 and 5.
		AdditiveAggregatingIterator<Integer> additive = new AdditiveAggregatingIterator<Integer>();
		additive.add(Arrays.asList(4).iterator());
		additive.add(Arrays.asList(5).iterator());
		additive.forEachRemaining(all::add);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), all);
	}

	@Test
	public void beanCollectionsSubtractById() {
		List<SampleBean> from = new ArrayList<SampleBean>(Arrays.asList(new SampleBean(1, "a"), new SampleBean(2, "b"), new SampleBean(3, "c")));
		// Beans are removed by id: a bean with id 2 and another name still removes "b".
		BeanCollectionUtils.subtractBeans(Arrays.asList(new SampleBean(2, "other")), from);
		assertEquals(2, from.size());
		// beansToSet collects the bean ids, and a null collection gives an empty set.
		assertEquals(CollectionUtils.newSet(1, 3), BeanCollectionUtils.beansToSet(from));
		assertTrue(BeanCollectionUtils.beansToSet(null).isEmpty());
	}

	@Test
	public void textHelpers() {
		// Null arguments are skipped and the number is appended as text.
		assertEquals("a1c", TextUtils.concat("a", null, 1, "c"));
		assertEquals("a, b", TextUtils.join(", ", Arrays.asList("a", "b")));
		assertEquals("-=-=", TextUtils.repeat("-=", 2));
		assertEquals("Zlutoucky kun", TextUtils.stripDiacritics("Žluťoučký kůň"));
		// True only when the text starts with the opening character and ends with the closing one,
		// so "{a:1" and "}" both fail.
		assertTrue(TextUtils.hasParens("{a:1}", '{', '}'));
		assertFalse(TextUtils.hasParens("{a:1", '{', '}'));
		assertFalse(TextUtils.hasParens("}", '{', '}'));
	}

	@Test
	public void columnNamesAndOrderBy() {
		assertEquals("jmeno_testu", ColumnUtils.getColumnNameForProperty("jmenoTestu"));
		// Only the column part after the dot is quoted.
		assertEquals("t.`col`", ColumnUtils.getDelimitedColumn("t.col"));
		// The names are lower-cased and the spaces after commas dropped. With default "asc" the
		// directions are kept and asc is not written. With "desc" every direction is flipped:
		// unmarked jmeno becomes desc and "datum desc" loses its desc.
		assertEquals("`jmeno`,`datum` desc", ColumnUtils.toOrderByClause("jmeno, datum desc", "asc"));
		assertEquals("`jmeno` desc,`datum`", ColumnUtils.toOrderByClause("Jmeno,datum desc", "DESC"));
		assertEquals("`a` desc", ColumnUtils.toOrderByClause("a asc", "desc"));
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface Marker {
	}

	/**
	 * Composed carries Marker, so a setter annotated with Composed is found by a search for
	 * Marker.
	 */
	@Marker
	@Retention(RetentionPolicy.RUNTIME)
	@interface Composed {
	}

	public static class Form {
		/**
		 * Starts as "company", so ico is required until the type changes.
		 */
		private String type = "company";
		private String ico;

		public String getType() { return type; }
		public void setType(String type) { this.type = type; }
		public String getIco() { return ico; }

		/**
		 * ico is required while type is one of the comma-separated values.
		 */
		@RequiredIfFieldValidator(property = "type", value = "company,state")
		public void setIco(String ico) { this.ico = ico; }

		/**
		 * name is not required when the expression holds, so it is required for a company and
		 * optional for a person.
		 */
		@NotRequiredIfFieldValidator(expression = "type == 'person'")
		public void setName(String name) { }

		@RequiredFieldValidator(key = "own.key")
		@Composed
		public void setCode(String code) { }
	}

	@Test
	public void requiredFieldRules() throws Exception {
		Form form = new Form();
		Method ico = Form.class.getMethod("setIco", String.class);
		Method name = Form.class.getMethod("setName", String.class);
		assertTrue(ValidationUtils.isRequiredField(ico, form, "ico"));
		assertTrue(ValidationUtils.isRequiredField(name, form, "name"));
		// The message key comes from the annotation's key attribute.
		assertEquals("own.key", ValidationUtils.isRequiredFieldMessage(Form.class.getMethod("setCode", String.class), form, "code"));
		form.setType("person");
		assertFalse(ValidationUtils.isRequiredField(ico, form, "ico"));
		assertFalse(ValidationUtils.isRequiredField(name, form, "name"));
		// A SampleBean built with the no-argument constructor counts as a missing value.
		assertTrue(ValidationUtils.isMissingValue(SampleBean.class, new SampleBean()));
		// Null and the empty string count as matching values.
		assertTrue(ValidationUtils.matchValues(null, ""));
	}

	@Test
	public void annotationsFoundThroughMetaAnnotations() throws Exception {
		Method code = Form.class.getMethod("setCode", String.class);
		assertTrue(BeanAnnotationUtils.findAnnotation(code, Marker.class) != null);
		// Marker is found once, through Composed, while setIco carries no Marker at all.
		assertEquals(1, BeanAnnotationUtils.findAnnotatedAnnotations(code, Marker.class).size());
		assertNull(BeanAnnotationUtils.findAnnotation(Form.class.getMethod("setIco", String.class), Marker.class));
	}

	@Test
	public void logUtilsAddsTheStackOnlyAtDebug() {
		ch.qos.logback.classic.Logger log = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("HelpersTest.log");
		ListAppender<ILoggingEvent> events = new ListAppender<ILoggingEvent>();
		events.start();
		log.addAppender(events);
		// At WARN, logError produces one event, "load: broken". At DEBUG, logWarning produces a
		// WARN event plus a second event that carries the exception, making three in all.
		log.setLevel(Level.WARN);
		LogUtils.logError(log, "load", new IllegalStateException("broken"));
		log.setLevel(Level.DEBUG);
		LogUtils.logWarning(log, "save", new IllegalStateException("late"));
		assertEquals(3, events.list.size());
		assertEquals("load: broken", events.list.get(0).getFormattedMessage());
		assertEquals(Level.WARN, events.list.get(1).getLevel());
		assertEquals("late", events.list.get(2).getThrowableProxy().getMessage());
	}
}
