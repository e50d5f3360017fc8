/*
 * A bean for the binder tests that extends Bean and implements EnumLabel, with list, nested-bean,
 * string, boolean and numeric properties. The getters for the two lists, the two template beans
 * and parentTest create an empty value on first read, so callers can add to them or walk into them
 * without calling a setter first. String fields start as "" and podmnozina as false, while id and
 * the two Short counts stay null until set.
 */
package cz.drabevex.mvc.binder;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.enums.EnumLabel;

import java.util.ArrayList;
import java.util.List;

public class BodovyTest extends Bean implements EnumLabel
{
	private Integer id;
	private List<BodovyTestOtazka> otazky;
	private BodovyTestOtazka otazkyTemplate;
	private List<BodovyTestHodnoceni> hodnoceni;
	private BodovyTestHodnoceni hodnoceniTemplate;
	private String nazev = "";
	private Short pocetOtazek;
	private Short pocetMoznosti;
	private String kratkyNazev = "";
	private String popis = "";
	private Boolean podmnozina = false;
	private BodovyTest parentTest;

	private String vybraneOtazky = "";

	@Override
	public Integer getId()
	{
		return id;
	}

	@Override
	public void setId(Integer id)
	{
		this.id = id;
	}

	/**
	 * The list is created once and the same instance is returned afterwards, so additions made
	 * through the returned list stay on the bean.
	 */
	public List<BodovyTestOtazka> getOtazky()
	{
		if (otazky == null)
		{
			otazky = new ArrayList<BodovyTestOtazka>();
		}
		return otazky;
	}

	public void setOtazky(List<BodovyTestOtazka> otazky)
	{
		this.otazky = otazky;
	}

	public BodovyTestOtazka getOtazkyTemplate()
	{
		if (otazkyTemplate == null)
		{
			otazkyTemplate = new BodovyTestOtazka();
		}
		return otazkyTemplate;
	}

	public void setOtazkyTemplate(BodovyTestOtazka otazkyTemplate)
	{
		this.otazkyTemplate = otazkyTemplate;
	}

	public List<BodovyTestHodnoceni> getHodnoceni()
	{
		if (hodnoceni == null)
		{
			hodnoceni = new ArrayList<BodovyTestHodnoceni>();
		}
		return hodnoceni;
	}

	public void setHodnoceni(List<BodovyTestHodnoceni> hodnoceni)
	{
		this.hodnoceni = hodnoceni;
	}

	public BodovyTestHodnoceni getHodnoceniTemplate()
	{
		if (hodnoceniTemplate == null)
		{
			hodnoceniTemplate = new BodovyTestHodnoceni();
		}
		return hodnoceniTemplate;
	}

	public void setHodnoceniTemplate(BodovyTestHodnoceni hodnoceniTemplate)
	{
		this.hodnoceniTemplate = hodnoceniTemplate;
	}

	public String getNazev()
	{
		return nazev;
	}

	public void setNazev(String nazev)
	{
		this.nazev = nazev;
	}

	public Short getPocetOtazek()
	{
		return pocetOtazek;
	}

	public void setPocetOtazek(Short pocetOtazek)
	{
		this.pocetOtazek = pocetOtazek;
	}

	public Short getPocetMoznosti()
	{
		return pocetMoznosti;
	}

	public void setPocetMoznosti(Short pocetMoznosti)
	{
		this.pocetMoznosti = pocetMoznosti;
	}

	public String getKratkyNazev()
	{
		return kratkyNazev;
	}

	public void setKratkyNazev(String kratkyNazev)
	{
		this.kratkyNazev = kratkyNazev;
	}

	public String getPopis()
	{
		return popis;
	}

	public void setPopis(String popis)
	{
		this.popis = popis;
	}

	@Override
	public String toString()
	{
		return getNazev();
	}

	public Boolean getPodmnozina()
	{
		return podmnozina;
	}

	public void setPodmnozina(Boolean podmnozina)
	{
		this.podmnozina = podmnozina;
	}

	/**
	 * A null parentTest is replaced by a new empty BodovyTest on read, so this getter never
	 * returns null. The child's own parentTest stays null until it is read, so no endless chain is
	 * built.
	 */
	public BodovyTest getParentTest()
	{
		if (parentTest == null)
		{
			parentTest = new BodovyTest();
		}
		return parentTest;
	}

	public void setParentTest(BodovyTest parentTest)
	{
		this.parentTest = parentTest;
	}

	public String getVybraneOtazky()
	{
		return vybraneOtazky;
	}

	public void setVybraneOtazky(String vybraneOtazky)
	{
		this.vybraneOtazky = vybraneOtazky;
	}

	@Override
	public String getLabelText()
	{
		// notEmpty() comes from Bean; when it is false the label text is "" rather than
		// kratkyNazev.
		if (notEmpty())
		{
			return kratkyNazev;
		}
		return "";
	}

	@Override
	public String getLabelValue()
	{
		// Same check as the label text, but an empty bean gives null here instead of "", and
		// otherwise the id as text.
		if (notEmpty())
		{
			return getId().toString();
		}
		return null;
	}
}
