package cz.drabevex.mvc.mock;

import cz.drabevex.mvc.bean.core.BaseBean;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.core.Check;
import cz.drabevex.mvc.services.BeanService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

/**
 * Simple in-memory implementation of bean service; bean ids are 1-based
 * indexes into the list of beans.
 */
public class MockBeanService<B extends BaseBean, BE extends ExampleBean> implements BeanService<B, BE> {

    public final Class<B> beanClass;

    public final List<B> beans = new ArrayList<B>();

    public MockBeanService(Class<B> beanClass) {
        Check.notNull(beanClass);

        this.beanClass = beanClass;
    }

    @Override
    public B copy(B bean) {
        return null;
    }

    @Override
    public B get(Integer id) {
        // Ids are 1-based, so id 1 maps to index 0; null, zero, negative and out-of-range ids all
        // return null.
        if (id == null || id <= 0 || id > beans.size()) {
            return null;
        }
        return beans.get(id - 1);
    }

    @Override
    public B create() {
        return BeanUtils.instantiate(beanClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void save(B bean) {
        Check.notNull(bean);

        // A bean with an id replaces the entry at that position; a bean without one is appended
        // and gets id size().
        if (bean.notEmpty()) {
            if (bean.getId() <= 0 || bean.getId() > beans.size()) {
                throw new IllegalStateException("Invalid bean index");
            }
            
            beans.set(bean.getId() - 1, bean);
        } else {
            beans.add(bean);
            // The id is assigned after adding, so the first saved bean gets id 1.
            bean.setId(beans.size());
        }
    }

    @Override
    public void delete(B bean) {
        if (bean == null || !bean.notEmpty() || bean.getId() <= 0 || bean.getId() > beans.size()) {
            return;
        }

        // The entry is emptied, not removed, so beans saved later keep matching their ids.
        beans.set(bean.getId() - 1, null);
    }
    
    public BE createExample() {
        return null;
    }
    
    public List<B> list(BE example) {
        // Returns the saved beans that are not deleted; the example is not used to filter them.
        return beans.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
