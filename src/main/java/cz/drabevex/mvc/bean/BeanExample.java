/*
 * Pooled query example built on javolution ObjectFactory. newInstance takes an object from the
 * pool, and recycle returns it, with reset run as cleanup. Criteria objects come from their own
 * pool in the same way.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.util.ColumnUtils;

import javolution.context.ObjectFactory;
import javolution.lang.Reusable;

/**
 * Příklad v rámci mapování dat
 * 
 */
public class BeanExample extends ExampleBean implements Reusable {
	
	/**
	 * Kriteria příkladu.
	 */
	public static class Criteria extends ExampleBean.AbstractCriteria implements Reusable {
		
		/**
		 * Each Criteria handed back through recycle is reset before newInstance can hand it out
		 * again.
		 */
		private static final ObjectFactory<Criteria>	CRITERIA_FACTORY	= new ObjectFactory<Criteria>() {
			
																				@Override
																				protected Criteria create() {
																					return new Criteria();
																				}
																				
																				@Override
																				protected void cleanup(Criteria obj) {
																					obj.reset();
																				}
																				
																			};
		
		public void recycle() {
			Criteria.CRITERIA_FACTORY.recycle(this);
		}
		
		public static Criteria newInstance() {
			return Criteria.CRITERIA_FACTORY.object();
		}
		
	}
	
	/**
	 * BeanExample objects are pooled the same way as Criteria and are reset on return.
	 */
	private static final ObjectFactory<BeanExample>	FACTORY	= new ObjectFactory<BeanExample>() {
																			
																			@Override
																			protected BeanExample create() {
																				return new BeanExample();
																			}
																			
																			@Override
																			protected void cleanup(BeanExample obj) {
																				obj.reset();
																			}
																			
																		};
	
	@Override
	public void recycle() {
		BeanExample.FACTORY.recycle(this);
	}
	
	public static BeanExample newInstance() {
		return BeanExample.FACTORY.object();
	}
	
	@Override
	public Criteria createRequiredCriteria() {
		// Created lazily once and reused, so repeated calls add to the same criteria.
		if (requiredCriteria == null) {
			requiredCriteria = Criteria.newInstance();
		}
		return (Criteria) requiredCriteria;
	}
	
	@Override
	public Criteria createOredCriteria() {
		Criteria criteria = Criteria.newInstance();
		oredCriteria.add(criteria);
		return criteria;
	}
	
	@Override
	public Criteria createAndCriteria() {
		Criteria criteria = Criteria.newInstance();
		// normalize runs before the new criteria is added, so it does not see the new criteria.
		normalize();
		oredCriteria.add(criteria);
		return criteria;
	}
	
	@Override
	public void createIdCriteria(String property, Integer value) {
		// Adds an equality condition to the required criteria, using the column mapped from the
		// property name.
		createRequiredCriteria().andEqualTo(ColumnUtils.getColumnNameForProperty(property), property, value);
	}
}
