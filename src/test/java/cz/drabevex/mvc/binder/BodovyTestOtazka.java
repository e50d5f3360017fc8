/*
 * Holds one test question: its text, its order, the id of its test and its list of answers, as a
 * bean with getters and setters. The answer list and the answer template are created on first
 * read, so those getters never return null, even after a setter stored null.
 */
package cz.drabevex.mvc.binder;

import cz.drabevex.mvc.bean.Bean;

import java.util.ArrayList;
import java.util.List;

public class BodovyTestOtazka extends Bean {

	private Integer id;
	private List<BodovyTestOdpoved> odpovedi;
	private BodovyTestOdpoved odpovediTemplate;
	private Integer bodovyTestId;
	private Short poradi;
	private String otazka = "";

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public List<BodovyTestOdpoved> getOdpovedi() {
		if (odpovedi == null) {
			odpovedi = new ArrayList<BodovyTestOdpoved>();
		}
		return odpovedi;
	}

	public void setOdpovedi(List<BodovyTestOdpoved> odpovedi) {
		this.odpovedi = odpovedi;
	}

    public BodovyTestOdpoved getOdpovediTemplate() {
        if (odpovediTemplate == null) {
            odpovediTemplate = new BodovyTestOdpoved();
        }
        return odpovediTemplate;
    }

    public void setOdpovediTemplate(BodovyTestOdpoved odpovediTemplate) {
        this.odpovediTemplate = odpovediTemplate;
    }

    public Integer getBodovyTestId() {
		return bodovyTestId;
	}

	public void setBodovyTestId(Integer bodovyTestId) {
		this.bodovyTestId = bodovyTestId;
	}

	public Short getPoradi() {
		return poradi;
	}

	public void setPoradi(Short poradi) {
		this.poradi = poradi;
	}

	public String getOtazka() {
		return otazka;
	}

	public void setOtazka(String otazka) {
		this.otazka = otazka;
	}

	/**
	 * Goes through getOdpovedi, so on a new question this creates the empty list and returns 0.
	 */
	public Integer getPocetOdpovedi() {
		return getOdpovedi().size();
	}
}
