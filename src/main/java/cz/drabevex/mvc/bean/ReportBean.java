/*
 * Base row for reports. Every row reports id 1 and ignores setId, so it is never empty and always
 * dirty. A row can be flagged as a sum or a label row, and it carries its group position, count
 * and label, its cell spans and a counter of summed rows. Subclasses implement add to accumulate
 * another row of the same type and copyAndReset to take a snapshot of the totals. The final
 * methods inc and reset keep count.
 */
package cz.drabevex.mvc.bean;

@SuppressWarnings("serial")
public abstract class ReportBean<B extends ReportBean<B>> extends Bean {

	private boolean sum = false;

	private boolean label = false;

	/**
	 * Number of rows summed into this one, changed through inc, reset and setCount.
	 */
	private int count = 0;

	private Integer groupPos = null;

	private Integer rowSpan = null;

	private Integer colSpan = null;

	private Integer groupCount = null;

	private String groupLabel = null;

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.Bean#getId()
	 */
	@Override
	public Integer getId() {
		// The fixed id of 1 makes empty() false for every report row, and toString prints "[1]".
		return 1;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.Bean#setId(java.lang.Integer)
	 */
	@Override
	public void setId(Integer id) {
		// do nothing
	}

	/**
	 * Zda jde o součtový řádek
	 */
	public boolean isSum() {
		return sum;
	}

	/**
	 * Nastaví, že jde o součtový řádek
	 */
	public void setSum(boolean sum) {
		this.sum = sum;
	}

	/**
	 * Zda jde o popisný řádek
	 */
	public boolean isLabel() {
		return label;
	}

	/**
	 * Nastaví, že jde o popisný řádek
	 */
	public void setLabel(boolean label) {
		this.label = label;
	}

	/**
	 * Získá pozici řádku ve skupině
	 */
	public Integer getGroupPos() {
		return groupPos;
	}

	/**
	 * Nastaví pozici řádku ve skupině
	 */
	public void setGroupPos(Integer position) {
		this.groupPos = position;
	}

	public Integer getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(Integer rowSpan) {
		// Values below 1 are stored as null: 0 or -2 give null, and 1 stays 1.
		if (rowSpan != null && rowSpan > 0) {
			this.rowSpan = rowSpan;
		} else {
			this.rowSpan = null;
		}
	}

	public Integer getColSpan() {
		return colSpan;
	}

	public void setColSpan(Integer colSpan) {
		// Only spans above 1 are kept: 1 gives null and 2 stays 2, so null means a single column.
		if (colSpan != null && colSpan > 1) {
			this.colSpan = colSpan;
		} else {
			this.colSpan = null;
		}
	}

	/**
	 * Získá počet položek ve skupině
	 */
	public Integer getGroupCount() {
		return groupCount;
	}

	/**
	 * Nastaví počet položek ve skupině
	 */
	public void setGroupCount(Integer groupCount) {
		this.groupCount = groupCount;
	}

	/**
	 * Získá počet součtů
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Nastaví počet součtů
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Získá popisek řádku s popiskem skupiny
	 */
	public String getGroupLabel() {
		return groupLabel;
	}

	/**
	 * Nastaví popisek řádku s popiskem skupiny
	 */
	public void setGroupLabel(String groupLabel) {
		this.groupLabel = groupLabel;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.Bean#getNavLabel()
	 */
	@Override
	public String getNavLabel() {
		return null;
	}

	/**
	 * Metoda pro sčítání součtových řádků
	 */
	public abstract void add(B bean);

	/**
	 * Metoda zvýši počet součtů o 1
	 */
	public final void inc() {
		count++;
	}

	/**
	 * Metoda nastaví počet součtů na 0
	 */
	public final void reset() {
		// Clears only the counter; the flags, spans and group fields keep their values.
		count = 0;
	}

	/**
	 * Metoda provede agregaci reportu
	 */
	public void aggregate() {
		// do nothing by default
	}

	/**
	 * Kopie součtu
	 */
	public abstract B copyAndReset();
}
