/*
 * Query example for Integer keys, built from Criteria groups: one required group created lazily
 * and a list of OR'd groups. The bean and its Criteria both come from javolution ObjectFactory
 * pools through newInstance and go back through recycle. The factories' cleanup hook calls reset,
 * so an instance must not be used after recycling.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.util.ColumnUtils;

import javolution.context.ObjectFactory;
import javolution.lang.Reusable;

/**
 * ExampleBean pro entity s primárním klíčem typu java.lang.Integer
 */
@SuppressWarnings("serial")
public class GenericExampleBean extends BaseExampleBean implements Reusable {

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.BaseExampleBean#createRequiredCriteria()
	 */
	@Override
	public Criteria createRequiredCriteria() {
		// Created on first use and returned on every later call, so conditions from several calls
		// collect in one group.
		if (requiredCriteria == null) {
			requiredCriteria = Criteria.newInstance();
		}
		return (Criteria) requiredCriteria;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.BaseExampleBean#createOredCriteria()
	 */
	@Override
	public Criteria createOredCriteria() {
		Criteria criteria = Criteria.newInstance();
		oredCriteria.add(criteria);
		return criteria;
	}

	/* (non-Javadoc)
	 * @see cz.drabevex.mvc.bean.BaseExampleBean#createAndCriteria()
	 */
	@Override
	public Criteria createAndCriteria() {
		Criteria criteria = Criteria.newInstance();
		// Unlike createOredCriteria, this runs the inherited normalize before the new group is
		// appended to the OR'd list.
		normalize();
		oredCriteria.add(criteria);
		return criteria;
	}

	@Override
	public void createIdCriteria(String property, Object value) {
		// The equality goes into the single shared required group, using the column name that
		// ColumnUtils maps from the property name, rather than into a new OR'd group.
		createRequiredCriteria().andEqualTo(ColumnUtils.getColumnNameForProperty(property), property, value);
	}

	/**
	 * Podtřída pro vytváření podmínek
	 */
	public static class Criteria extends BaseExampleBean.AbstractCriteria implements Reusable {

		/**
		 * create supplies a fresh Criteria when the pool has none, and cleanup resets each one as
		 * it is recycled.
		 */
		private static final ObjectFactory<Criteria> CRITERIA_FACTORY = new ObjectFactory<Criteria>() {
			@Override
			protected Criteria create() {
				return new Criteria();
			}

			@Override
			protected void cleanup(Criteria obj) {
				obj.reset();
			}
		};

		/* (non-Javadoc)
		 * @see javolution.lang.Reusable#recycle()
		 */
		public void recycle() {
			CRITERIA_FACTORY.recycle(this);
		}

		/**
		 * May return a recycled Criteria that was reset during cleanup, not a newly constructed
		 * one.
		 */
		public static Criteria newInstance() {
			return CRITERIA_FACTORY.object();
		}
	}

	/**
	 * Pool for the example bean itself, working like the Criteria pool.
	 */
	private static final ObjectFactory<GenericExampleBean> FACTORY = new ObjectFactory<GenericExampleBean>() {
		@Override
		protected GenericExampleBean create() {
			return new GenericExampleBean();
		}

		@Override
		protected void cleanup(GenericExampleBean obj) {
			obj.reset();
		}
	};

	/* (non-Javadoc)
	 * @see javolution.lang.Reusable#recycle()
	 */
	@Override
	public void recycle() {
		FACTORY.recycle(this);
	}

	public static GenericExampleBean newInstance() {
		return FACTORY.object();
	}

}
