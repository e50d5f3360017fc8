/*
 * Tests how ReportListContext turns flat ZakazniciObratReport rows into a two-level grouped report
 * with label rows, detail rows and running sum rows. Before each test, setUp builds a fresh
 * context with two grouping levels, three value columns and a stub service whose list method
 * returns the shared list field. Most tests check one building step on its own: tracking group
 * keys, adding to sums, writing labels, and creating or inserting sum and label rows.
 * testComputeGroups then runs the whole pipeline on six rows and checks every output row by
 * position. tearDown empties the shared lists after each test.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.BeanExample;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.interfaces.ReportListService;
import cz.drabevex.mvc.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportListContextComplexTest {

	/**
	 * Rebuilt in every setUp, so settings changed inside one test never reach the next.
	 */
	private ReportListContext<ZakazniciObratReport> context;
	/**
	 * Holds one slot per grouping level, index 0 for the outer level, with the key last seen at
	 * that level; tests start it with one null per level.
	 */
	private List<String> currentGroup = CollectionUtils.newList();
	/**
	 * Holds one running sum row per grouping level, index 0 for the outer level, in the same order
	 * as currentGroup.
	 */
	private List<ZakazniciObratReport> currentSum = CollectionUtils.newList();
	/**
	 * The stub service returns this same list instance. Tests also pass it as the target list for
	 * insertSum and insertLabel, so it is cleared before each such call.
	 */
	List<ZakazniciObratReport> list = CollectionUtils.newList();
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		context = new ReportListContext<ZakazniciObratReport>();
		List<String> groups = CollectionUtils.newList();
		// The first grouping level uses a single property, so its key is just that property's
		// value.
		groups.add("druhZakazky");
		// The second level lists several properties separated by commas. testGetGroupLabel expects
		// their values to be joined with no separator, so a name, 1 and "A" give the name followed
		// by "1A".
		groups.add("zakaznik,zakaznikId,zakaznikSapId");
		context.setGroups(groups);
		List<String> values = CollectionUtils.newList();
		// These are the value columns. In testUpdateSum the numeric ones are added up into sum
		// rows, while the text column jednotky shows "-" in a sum row even when only one row was
		// added.
		values.add("hodnota");
		values.add("mnozstvi");
		values.add("jednotky");
		context.setValues(values);
		// A stub service that reads no storage. list hands back the test's own list field,
		// getEnumLabels returns null and create returns a new empty row.
		context.setBeanService(new ReportListService<ZakazniciObratReport>() {
			@Override
			public BeanExample createExample() {
				return new BeanExample();
			}
			@Override
			public List<ZakazniciObratReport> list(BeanExample example) {
				return list;
			}
			@Override
			public List<EnumLabel> getEnumLabels(Class<? extends Bean> clazz, String filter) {
				return null;
			}

			@Override
			public ZakazniciObratReport create() {
				return new ZakazniciObratReport();
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// These resets run after every test, so each test starts with empty key, sum and row
		// lists.
		context = null;
		currentGroup.clear();
		currentSum.clear();
		list.clear();
	}

	@Test
	public void testUpdateGroup() {
		// Initialize one group
		currentGroup.add(null);
		// Both levels start unset, so the first row must count as a change at the outer level.
		currentGroup.add(null);
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		// updateGroup stores the row's key for each level and returns the 1-based number of the
		// outermost level whose key changed. Starting from nulls, both keys change, so the answer
		// is 1.
		int groupPos = context.updateGroup(currentGroup,row);
		Assert.assertEquals(groupPos, 1);
		Assert.assertEquals(currentGroup.get(0), "SM20");
		Assert.assertEquals(currentGroup.get(1), "Ahold1A");
		// Group changed by second level
		row.setZakaznik("Billa");
		row.setZakaznikId(2);
		row.setZakaznikSapId("B");
		// Only the composite second-level key changes here (to the name followed by "2B"), so the
		// answer is 2 and the outer key stays "SM20".
		groupPos = context.updateGroup(currentGroup,row);
		Assert.assertEquals(groupPos, 2);
		Assert.assertEquals(currentGroup.get(0), "SM20");
		Assert.assertEquals(currentGroup.get(1), "Billa2B");
		// Group changed by first level
		row.setDruhZakazky("SM21");
		// The outer key changes, so the answer is 1. The inner key is written again with its
		// unchanged value.
		groupPos = context.updateGroup(currentGroup,row);
		Assert.assertEquals(groupPos, 1);
		Assert.assertEquals(currentGroup.get(0), "SM21");
		Assert.assertEquals(currentGroup.get(1), "Billa2B");
	}
	
	@Test
	public void testUpdateSum() {
		// Initialize row
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		// valueOf(1000,2) is 10.00 and valueOf(5550,3) is 5.550. These are the expected sum values
		// after one row.
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setMnozstvi(BigDecimal.valueOf(5550,3));
		row.setJednotky("kg");
		// Initialize empty sum
		currentSum.add(null);
		// A null slot means no sum exists yet at that level, so updateSum is expected to create a
		// sum row from this first row.
		currentSum.add(null);
		// First level summary just updated to first values
		context.updateSum(currentSum, row);
		// The outer sum row gets the row's values: hodnota 10.00, mnozstvi 5.550 and jednotky "-".
		// Only its own group column is labelled, "Celkem - SM20", and the inner group column stays
		// null.
		Assert.assertNotNull(currentSum.get(0));
		Assert.assertNotNull(currentSum.get(0).getHodnota());
		Assert.assertEquals(currentSum.get(0).getHodnota().doubleValue(), 10.0d, 0.0d);
		Assert.assertNotNull(currentSum.get(0).getMnozstvi());
		Assert.assertEquals(currentSum.get(0).getMnozstvi().doubleValue(), 5.55d, 0.0d);
		Assert.assertEquals(currentSum.get(0).getJednotky(), "-");
		Assert.assertEquals(currentSum.get(0).getDruhZakazky(), "Celkem - SM20");
		Assert.assertEquals(currentSum.get(0).getZakaznik(), null);
		// Second level summary just updated to first values
		Assert.assertNotNull(currentSum.get(1));
		Assert.assertNotNull(currentSum.get(1).getHodnota());
		Assert.assertEquals(currentSum.get(1).getHodnota().doubleValue(), 10.0d, 0.0d);
		Assert.assertNotNull(currentSum.get(1).getMnozstvi());
		Assert.assertEquals(currentSum.get(1).getMnozstvi().doubleValue(), 5.55d, 0.0d);
		Assert.assertEquals(currentSum.get(1).getJednotky(), "-");
		Assert.assertEquals(currentSum.get(1).getDruhZakazky(), null);
		// The inner sum label uses only the first property of the composite key (zakaznik), not
		// the joined "…1A" key. The outer column stays null.
		Assert.assertEquals(currentSum.get(1).getZakaznik(), "Celkem - Ahold");
	}
	
	@Test
	public void testSetGroupLabel() {
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		ZakazniciObratReport targetRow = new ZakazniciObratReport();
		// Level 1 writes the labelled value into druhZakazky only. Level 2 writes it into zakaznik
		// only and leaves druhZakazky null.
		context.setGroupLabel(row, targetRow, 1);
		Assert.assertEquals(targetRow.getDruhZakazky(), "Celkem - SM20");
		Assert.assertEquals(targetRow.getZakaznik(), null);
		targetRow = new ZakazniciObratReport();
		context.setGroupLabel(row, targetRow, 2);
		Assert.assertEquals(targetRow.getDruhZakazky(), null);
		Assert.assertEquals(targetRow.getZakaznik(), "Celkem - Ahold");
	}
	
	@Test
	public void testGetGroupLabel() {
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		List<String> group = CollectionUtils.newList();
		// Group label for first level
		group.add("druhZakazky");
		// The group argument is a list of property specs, and the same comma format as setUp is
		// accepted.
		Assert.assertEquals(context.getGroupLabel(group, row), "SM20");
		// Group label for second level
		group.clear();
		group.add("zakaznik,zakaznikId,zakaznikSapId");
		// The three values are joined in the listed order: name, then 1, then "A".
		Assert.assertEquals(context.getGroupLabel(group, row), "Ahold1A");
	}
	
	@Test
	public void testClearGroupLabel() {
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		// Every grouping property becomes null, including each part of the composite key
		// (zakaznikId and zakaznikSapId as well as zakaznik).
		context.clearGroupLabel(row);
		Assert.assertEquals(row.getDruhZakazky(), null);
		Assert.assertEquals(row.getZakaznik(), null);
		Assert.assertEquals(row.getZakaznikId(), null);
		Assert.assertEquals(row.getZakaznikSapId(), null);		
	}
	
	@Test
	public void testInsertSum() {
		// Initialize sums
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik(null);
		row.setHodnota(BigDecimal.valueOf(2000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(5550,3));
		row.setJednotky(null);
		// The outer-level sum holds hodnota 20.00 and mnozstvi 5.550.
		currentSum.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky(null);
		row.setZakaznik("Ahold");
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(1150,3));
		row.setJednotky("-");
		// The inner-level sum holds hodnota 10.00 and mnozstvi 1.150.
		currentSum.add(row);
		// Insert sums from first level down
		list.clear();
		// Inserting from level 1 closes every level from that one inward, and the innermost sum
		// comes first. Output position 0 is the inner sum (10.00, 1.150) and position 1 is the
		// outer sum (20.00, 5.550).
		context.insertSum(list, currentSum, 1);
		Assert.assertEquals(list.size(), 2);
		Assert.assertNotNull(list.get(0));
		Assert.assertNotNull(list.get(0).getHodnota());
		Assert.assertEquals(list.get(0).getHodnota().doubleValue(), 10.0d, 0.0d);
		Assert.assertNotNull(list.get(0).getMnozstvi());
		Assert.assertEquals(list.get(0).getMnozstvi().doubleValue(), 1.15d, 0.0d);
		Assert.assertEquals(list.get(0).getDruhZakazky(), null);
		Assert.assertEquals(list.get(0).getZakaznik(), "Ahold");
		Assert.assertNotNull(list.get(1));
		Assert.assertNotNull(list.get(1).getHodnota());
		Assert.assertEquals(list.get(1).getHodnota().doubleValue(), 20.0d, 0.0d);
		Assert.assertNotNull(list.get(1).getMnozstvi());
		Assert.assertEquals(list.get(1).getMnozstvi().doubleValue(), 5.55d, 0.0d);
		Assert.assertEquals(list.get(1).getDruhZakazky(), "SM20");
		Assert.assertEquals(list.get(1).getZakaznik(), null);
		// Insert second level sum only
		list.clear();
		// Starting at level 2 closes only the inner group, so exactly one row is added.
		context.insertSum(list, currentSum, 2);
		Assert.assertEquals(list.size(), 1);
	}
	
	@Test
	public void testCreateSum() {
		// Initialize sum
		ZakazniciObratReport sum = new ZakazniciObratReport();
		sum.setDruhZakazky("SM20");
		sum.setHodnota(BigDecimal.valueOf(1000,2));
		sum.setZakaznikId(1);
		sum.setZakaznikSapId("A");
		sum.setMnozstvi(BigDecimal.valueOf(1150,3));
		sum.setJednotky("-");
		// Create sum and clear source one
		ZakazniciObratReport newSum = context.createSum(sum,1);
		// createSum returns a new row carrying the sum's values and resets the source's hodnota to
		// 0 (10.00 becomes 0), so the same slot can start adding up the next group.
		Assert.assertNotNull(sum.getHodnota());
		Assert.assertEquals(sum.getHodnota().doubleValue(), 0.0d, 0.0d);
		Assert.assertNotNull(newSum.getHodnota());
		Assert.assertEquals(newSum.getHodnota().doubleValue(), 10.0d, 0.0d);
		Assert.assertNotNull(newSum.getMnozstvi());
		Assert.assertEquals(newSum.getMnozstvi().doubleValue(), 1.15d, 0.0d);
		Assert.assertEquals(newSum.getDruhZakazky(), "SM20");
		Assert.assertEquals(newSum.getZakaznik(), null);
		Assert.assertEquals(newSum.getJednotky(), "-");
		// groupPos echoes the level passed in. groupCount is 2, which matches the two entries in
		// the groups list set up in setUp.
		Assert.assertEquals(newSum.getGroupPos(), 1);
		Assert.assertEquals(newSum.getGroupCount(), 2);
		Assert.assertTrue(newSum.isSum());
		Assert.assertFalse(newSum.isLabel());
	}
	
	@Test
	public void testInsertLabel() {
		// Initialize label row
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		// Insert first level label
		list.clear();
		// A label at level 1 also opens every deeper level, so one label row per level is added
		// (2). Level 2 adds only its own label (1).
		context.insertLabel(list, row,1);
		Assert.assertEquals(list.size(), 2);
		// Insert second level label
		list.clear();
		context.insertLabel(list, row,2);
		Assert.assertEquals(list.size(), 1);
	}
	
	@Test
	public void testCreateLabel() {
		// Initialize source row
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		// Create label row by first level
		ZakazniciObratReport result = context.createLabel(row, 1);
		// The label row keeps only the column for its own level. Its colSpan is 5 at level 1 and 4
		// at level 2, one less for each deeper level.
		Assert.assertEquals(result.getDruhZakazky(), "SM20");
		Assert.assertEquals(result.getZakaznik(), null);
		Assert.assertEquals(result.getColSpan(), 5);
		// Create label row by second level
		result = context.createLabel(row, 2);
		Assert.assertEquals(result.getDruhZakazky(), null);
		Assert.assertEquals(result.getZakaznik(), "Ahold");
		Assert.assertEquals(result.getColSpan(), 4);
	}
	
	@Test
	public void testComputeGroups() {
		// Initialize source rows test one
		ZakazniciObratReport row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Ahold");
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(5550,3));
		row.setJednotky("kg");
		list.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Billa");
		row.setHodnota(BigDecimal.valueOf(2000,2));
		row.setZakaznikId(2);
		row.setZakaznikSapId("B");
		row.setMnozstvi(BigDecimal.valueOf(6000,3));
		row.setJednotky("ks");
		list.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky("SM20");
		row.setZakaznik("Billa");
		row.setHodnota(BigDecimal.valueOf(500,2));
		row.setZakaznikId(2);
		row.setZakaznikSapId("B");
		row.setMnozstvi(BigDecimal.valueOf(3500,3));
		row.setJednotky("km");
		list.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky("SM21");
		row.setZakaznik("Ahold");
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(4500,3));
		row.setJednotky("hod");
		list.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky("SM21");
		row.setZakaznik("Ahold");
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(1500,3));
		row.setJednotky("hod");
		list.add(row);
		row = new ZakazniciObratReport();
		row.setDruhZakazky("SM21");
		row.setZakaznik("Ahold");
		row.setHodnota(BigDecimal.valueOf(1000,2));
		row.setZakaznikId(1);
		row.setZakaznikSapId("A");
		row.setMnozstvi(BigDecimal.valueOf(18000,3));
		row.setJednotky("km");
		list.add(row);
		// The rows are already ordered by key. SM20 has one row for the first customer (10.00) and
		// two for the second (20.00 + 5.00). SM21 has three rows for the first customer (10.00
		// each).
		List<ZakazniciObratReport> result = context.computeGroups(list);
		Assert.assertTrue(result.size()>=6);
		Assert.assertFalse(result.get(0).isSum());
		Assert.assertTrue(result.get(0).isLabel());
		Assert.assertEquals(result.get(0).getZakaznik(), null);
		Assert.assertEquals(result.get(0).getDruhZakazky(), "SM20");
		// Group label rows from computeGroups carry colSpan 3 at the outer level and 2 at the
		// inner level, and no rowSpan.
		Assert.assertEquals(result.get(0).getColSpan(), 3);
		Assert.assertEquals(result.get(0).getRowSpan(), null);
		Assert.assertFalse(result.get(1).isSum());
		Assert.assertTrue(result.get(1).isLabel());
		Assert.assertEquals(result.get(1).getZakaznik(), "Ahold");
		Assert.assertEquals(result.get(1).getDruhZakazky(), null);
		Assert.assertEquals(result.get(1).getColSpan(), 2);
		Assert.assertEquals(result.get(1).getRowSpan(), null);
		Assert.assertFalse(result.get(2).isSum());
		Assert.assertFalse(result.get(2).isLabel());
		Assert.assertEquals(result.get(2).getZakaznik(), null);
		Assert.assertEquals(result.get(2).getDruhZakazky(), null);
		Assert.assertEquals(result.get(2).getColSpan(), 2);
		// The first detail row of an inner group carries rowSpan equal to that group's row count,
		// here 1. Later, 2 and 3 are expected for the groups with two and three rows.
		Assert.assertEquals(result.get(2).getRowSpan(), 1);
		Assert.assertTrue(result.get(3).isSum());
		Assert.assertFalse(result.get(3).isLabel());
		Assert.assertEquals(result.get(3).getZakaznik(), "Celkem - Ahold");
		Assert.assertEquals(result.get(3).getDruhZakazky(), null);
		// Inner sum rows carry no spans. The total 10.00 equals the single row of this customer
		// group.
		Assert.assertEquals(result.get(3).getColSpan(), null);
		Assert.assertEquals(result.get(3).getRowSpan(), null);
		Assert.assertNotNull(result.get(3).getHodnota());
		Assert.assertEquals(result.get(3).getHodnota().doubleValue(), 10.0d, 0.0d);
		Assert.assertFalse(result.get(4).isSum());
		Assert.assertTrue(result.get(4).isLabel());
		Assert.assertEquals(result.get(4).getZakaznik(), "Billa");
		Assert.assertEquals(result.get(4).getDruhZakazky(), null);
		Assert.assertEquals(result.get(4).getColSpan(), 2);
		Assert.assertEquals(result.get(4).getRowSpan(), null);
		Assert.assertFalse(result.get(5).isSum());
		Assert.assertFalse(result.get(5).isLabel());
		Assert.assertEquals(result.get(5).getZakaznik(), null);
		Assert.assertEquals(result.get(5).getDruhZakazky(), null);
		Assert.assertEquals(result.get(5).getColSpan(), 2);
		Assert.assertEquals(result.get(5).getRowSpan(), 2);
		Assert.assertTrue(result.size()>6);
		Assert.assertFalse(result.get(6).isSum());
		Assert.assertFalse(result.get(6).isLabel());
		Assert.assertEquals(result.get(6).getColSpan(), null);
		// The second detail row of a group has null spans, because the first row's rowSpan already
		// covers it.
		Assert.assertEquals(result.get(6).getRowSpan(), null);
		Assert.assertTrue(result.size()>7);
		Assert.assertTrue(result.get(7).isSum());
		Assert.assertFalse(result.get(7).isLabel());
		Assert.assertEquals(result.get(7).getZakaznik(), "Celkem - Billa");
		Assert.assertEquals(result.get(7).getDruhZakazky(), null);
		Assert.assertEquals(result.get(7).getColSpan(), null);
		Assert.assertEquals(result.get(7).getRowSpan(), null);
		Assert.assertNotNull(result.get(7).getHodnota());
		// 20.00 + 5.00 = 25.00 for the second customer group within SM20.
		Assert.assertEquals(result.get(7).getHodnota().doubleValue(), 25.0d, 0.0d);
		Assert.assertTrue(result.size()>8);
		Assert.assertTrue(result.get(8).isSum());
		Assert.assertFalse(result.get(8).isLabel());
		Assert.assertEquals(result.get(8).getZakaznik(), null);
		Assert.assertEquals(result.get(8).getDruhZakazky(), "Celkem - SM20");
		// Outer sum rows carry colSpan 2 and no rowSpan. Their total is 10.00 + 25.00 = 35.00 over
		// every SM20 row.
		Assert.assertEquals(result.get(8).getColSpan(), 2);
		Assert.assertEquals(result.get(8).getRowSpan(), null);
		Assert.assertNotNull(result.get(8).getHodnota());
		Assert.assertEquals(result.get(8).getHodnota().doubleValue(), 35.0d, 0.0d);

		Assert.assertTrue(result.size()>9);
		Assert.assertFalse(result.get(9).isSum());
		Assert.assertTrue(result.get(9).isLabel());
		Assert.assertEquals(result.get(9).getZakaznik(), null);
		Assert.assertEquals(result.get(9).getDruhZakazky(), "SM21");
		Assert.assertEquals(result.get(9).getColSpan(), 3);
		Assert.assertEquals(result.get(9).getRowSpan(), null);
		Assert.assertTrue(result.size()>10);
		Assert.assertFalse(result.get(10).isSum());
		Assert.assertTrue(result.get(10).isLabel());
		Assert.assertTrue(result.size()>11);
		Assert.assertFalse(result.get(11).isSum());
		Assert.assertFalse(result.get(11).isLabel());
		Assert.assertEquals(result.get(11).getColSpan(), 2);
		// The three SM21 rows form one customer group, so its first detail row carries rowSpan 3.
		Assert.assertEquals(result.get(11).getRowSpan(), 3);

		Assert.assertFalse(result.get(12).isSum());
		Assert.assertFalse(result.get(12).isLabel());
		Assert.assertFalse(result.get(13).isSum());
		Assert.assertFalse(result.get(13).isLabel());
		Assert.assertTrue(result.size()>13);
		Assert.assertTrue(result.get(14).isSum());
		Assert.assertFalse(result.get(14).isLabel());
		Assert.assertEquals(result.get(14).getZakaznik(), "Celkem - Ahold");
		Assert.assertEquals(result.get(14).getDruhZakazky(), null);
		Assert.assertEquals(result.get(14).getColSpan(), null);
		Assert.assertEquals(result.get(14).getRowSpan(), null);
		Assert.assertNotNull(result.get(14).getHodnota());
		// 10.00 + 10.00 + 10.00 = 30.00 for the inner group. The SM21 outer total below is the
		// same 30.00, because that is its only inner group.
		Assert.assertEquals(result.get(14).getHodnota().doubleValue(), 30.0d, 0.0d);
		Assert.assertTrue(result.get(15).isSum());
		Assert.assertFalse(result.get(15).isLabel());
		Assert.assertEquals(result.get(15).getZakaznik(), null);
		Assert.assertEquals(result.get(15).getDruhZakazky(), "Celkem - SM21");
		Assert.assertEquals(result.get(15).getColSpan(), 2);
		Assert.assertEquals(result.get(15).getRowSpan(), null);
		Assert.assertNotNull(result.get(15).getHodnota());
		Assert.assertEquals(result.get(15).getHodnota().doubleValue(), 30.0d, 0.0d);
		
		// The count is 2 outer labels, 3 inner labels, 6 detail rows, 3 inner sums and 2 outer
		// sums, which totals 16.
		Assert.assertEquals(result.size(), 16);
	}
}
