/*
 * Tests validation driven by annotations on Person's setters. MetadataDrivenBeanValidator checks a
 * whole bean, and MetadataDrivenFieldValidator checks one raw string value for one property.
 * valid() builds a Person that passes every rule. Each test breaks some rules and compares the
 * sorted "property:messageKey" list that errors() builds. Address is checked through Person's
 * nested rule, so its errors carry the "address." prefix.
 */
package cz.drabevex.mvc.validation;

import static org.junit.Assert.assertEquals;

import cz.drabevex.mvc.bean.BaseSimpleBean;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.validation.annotations.CustomValidator;
import cz.drabevex.mvc.validation.annotations.DateRangeValidator;
import cz.drabevex.mvc.validation.annotations.DoubleRangeValidator;
import cz.drabevex.mvc.validation.annotations.EmailValidator;
import cz.drabevex.mvc.validation.annotations.IntRangeValidator;
import cz.drabevex.mvc.validation.annotations.NestedFieldValidator;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RegexValidator;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.StringLengthValidator;
import cz.drabevex.mvc.validation.annotations.UrlValidator;
import cz.drabevex.mvc.validation.annotations.ValidationParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MetadataDrivenValidatorTest {

	/** Accepts the value equal to its parameter "ok". */
	public static class Equals extends CustomFieldValidator {
		@Override
		public boolean validateProperty(ValidationParameter[] params, Object bean, String property, String value) {
			return params[0].name().equals("ok") && params[0].value().equals(value);
		}
	}

	public static class Address extends BaseSimpleBean {
		private String city;
		public String getCity() { return city; }
		@RequiredFieldValidator
		public void setCity(String city) { this.city = city; }
	}

	/**
	 * The rules sit on the setters, not on the getters or fields; a property without an
	 * annotation, such as kind, is never reported.
	 */
	public static class Person extends BaseSimpleBean {
		private String name, kind, note, reason, email, web, code, custom;
		private Integer age;
		private Double ratio;
		private Date born;
		private Address address;

		public String getName() { return name; }
		@RequiredFieldValidator
		@StringLengthValidator(minLength = 2, maxLength = 5)
		public void setName(String name) { this.name = name; }
		public String getKind() { return kind; }
		public void setKind(String kind) { this.kind = kind; }
		public String getNote() { return note; }
		/**
		 * The value lists kinds separated by commas: with kind "A" a null note is reported as
		 * required, while valid() uses kind "C" and leaves note null.
		 */
		@RequiredIfFieldValidator(property = "kind", value = "A,B")
		public void setNote(String note) { this.note = note; }
		public String getReason() { return reason; }
		/**
		 * Reason is required except when kind is "C", so valid() may leave it null, but with kind
		 * "A" it is reported as required.
		 */
		@NotRequiredIfFieldValidator(property = "kind", value = "C")
		public void setReason(String reason) { this.reason = reason; }
		public Integer getAge() { return age; }
		@IntRangeValidator(min = 0, max = 150)
		public void setAge(Integer age) { this.age = age; }
		public Double getRatio() { return ratio; }
		/**
		 * The bounds are 0 inclusive and 1 exclusive, so 0.5 passes and 1.0 fails with
		 * doubleRange.
		 */
		@DoubleRangeValidator(minInclusive = 0, maxExclusive = 1)
		public void setRatio(Double ratio) { this.ratio = ratio; }
		public String getEmail() { return email; }
		@EmailValidator
		public void setEmail(String email) { this.email = email; }
		public String getWeb() { return web; }
		@UrlValidator
		public void setWeb(String web) { this.web = web; }
		public String getCode() { return code; }
		@RegexValidator(expression = "[A-Z]+")
		public void setCode(String code) { this.code = code; }
		public Date getBorn() { return born; }
		/**
		 * The bounds use the same day.month.year form as the converter, so 31.12.2099 passes while
		 * 2.1.2100 and 1.1.1800 fail.
		 */
		@DateRangeValidator(min = "1.1.1900", max = "1.1.2100")
		public void setBorn(Date born) { this.born = born; }
		public Address getAddress() { return address; }
		@NestedFieldValidator
		public void setAddress(Address address) { this.address = address; }
		public String getCustom() { return custom; }
		@CustomValidator(validator = Equals.class, key = "errors.custom", parameters = @ValidationParameter(name = "ok", value = "yes"))
		public void setCustom(String custom) { this.custom = custom; }
	}

	/**
	 * Every value lies inside its rule, so the bean yields no errors. The birth date goes through
	 * DateConverter from the d.m.yyyy text that the rules also use.
	 */
	private static Person valid() {
		Person p = new Person();
		p.setName("Jan");
		p.setKind("C");
		p.setAge(40);
		p.setRatio(0.5);
		p.setEmail("jan@example.org");
		p.setWeb("http://example.org/x");
		p.setCode("ABC");
		p.setBorn((Date) new cz.drabevex.mvc.convert.DateConverter().convert(Date.class, "2.3.1980"));
		p.setAddress(new Address());
		p.getAddress().setCity("Brno");
		p.setCustom("yes");
		return p;
	}

	/**
	 * Casts each error to PropertyBindError, so every error must name a property. The sort makes
	 * the result independent of the order in which the rules run.
	 */
	private static List<String> errors(Messages messages) {
		List<String> result = new ArrayList<String>();
		for (Message m : messages.getErrors()) {
			result.add(((PropertyBindError) m).getProperty() + ":" + m.getMessageKey());
		}
		java.util.Collections.sort(result);
		return result;
	}

	@Test
	public void validBeanGivesNoMessages() {
		// The validator gets the bean as its second argument; the first is passed as null here.
		Messages messages = new MetadataDrivenBeanValidator<Person>().validate(null, valid());
		assertEquals("[]", errors(messages).toString());
	}

	@Test
	public void beanValidatorReportsEachFailedRule() {
		// Breaks eleven rules once each, and expects exactly one key per property: the null name
		// gives only required, not stringLength as well.
		Person p = valid();
		p.setName(null);
		p.setKind("A");
		p.setAge(151);
		p.setRatio(1.0);
		p.setEmail("jan.example.org");
		p.setWeb("no url");
		p.setCode("abc");
		p.setBorn((Date) new cz.drabevex.mvc.convert.DateConverter().convert(Date.class, "1.1.1800"));
		p.getAddress().setCity(null);
		p.setCustom("no");
		// Alphabetical because errors() sorts, which is why the nested address.city comes first.
		assertEquals("[address.city:errors.validation.required, age:errors.validation.intRange, born:errors.validation.dateRange,"
				+ " code:errors.validation.regex, custom:errors.custom, email:errors.validation.email,"
				+ " name:errors.validation.required, note:errors.validation.required, ratio:errors.validation.doubleRange,"
				+ " reason:errors.validation.required, web:errors.validation.url]",
				errors(new MetadataDrivenBeanValidator<Person>().validate(null, p)).toString());
	}

	@Test
	public void fieldValidatorChecksTypeRangeLengthAndCustom() {
		// The field validator converts the string first, so text that cannot become an Integer or
		// Date is reported as errors.type.mismatch before any range rule runs.
		MetadataDrivenFieldValidator<Person> v = new MetadataDrivenFieldValidator<Person>();
		Person p = valid();
		assertEquals("[age:errors.type.mismatch]", errors(v.validate(p, "age", "x")).toString());
		// -1 is below the minimum 0, while 150, equal to the maximum, passes, so the maximum is
		// inclusive.
		assertEquals("[age:errors.validation.intRange]", errors(v.validate(p, "age", "-1")).toString());
		assertEquals("[]", errors(v.validate(p, "age", "150")).toString());
		// "-0,5" is converted with a comma separator to -0.5 and reaches the range check, which
		// fails it below 0 rather than as a type mismatch.
		assertEquals("[ratio:errors.validation.doubleRange]", errors(v.validate(p, "ratio", "-0,5")).toString());
		// "Jaroslav" has 8 characters against a maximum of 5; " J " has 3 but still fails, so the
		// spaces do not count towards the length.
		assertEquals("[name:errors.validation.stringLength]", errors(v.validate(p, "name", "Jaroslav")).toString());
		assertEquals("[name:errors.validation.stringLength]", errors(v.validate(p, "name", " J ")).toString());
		assertEquals("[born:errors.type.mismatch]", errors(v.validate(p, "born", "31.x.2000")).toString());
		assertEquals("[born:errors.validation.dateRange]", errors(v.validate(p, "born", "2.1.2100")).toString());
		assertEquals("[]", errors(v.validate(p, "born", "31.12.2099")).toString());
		assertEquals("[email:errors.validation.email]", errors(v.validate(p, "email", "a@b")).toString());
		assertEquals("[web:errors.validation.url]", errors(v.validate(p, "web", "http://")).toString());
		assertEquals("[custom:errors.custom]", errors(v.validate(p, "custom", "no")).toString());
		// The dotted path is resolved through the nested Address, and "Praha" satisfies its
		// required city.
		assertEquals("[]", errors(v.validate(p, "address.city", "Praha")).toString());
	}
}
