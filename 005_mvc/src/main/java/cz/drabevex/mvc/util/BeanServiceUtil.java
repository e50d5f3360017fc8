package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.BaseBean;
import cz.drabevex.mvc.bean.BeanWithId;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SimultaneousModificationWarning;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.directwebremoting.Container;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ServerContext;
import org.directwebremoting.ServerContextFactory;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.extend.ScriptSessionManager;
import org.springframework.context.MessageSource;

/**
 * Trida obsahujici utility metody pro praci s BeanService implementacemi.
 */
public final class BeanServiceUtil {

    /*
     * SAVE ENTRIES =============================================================
     */

    /**
     * Ulozi podrizene polozky vuci predanemu nadrazenemu bean take, aby nedochazelo ke konfliktu
     * porad, pokud to umozni.
     *
     * @param bs
     *            implementace EntryBeanService
     * @param parent
     *            nadrazena bean, vuci nemu se uklada prilozeny seznam podrizenych beanu
     * @param entries
     *            seznam podrizenych beanu
     */
    public static <B extends EntryBean, BE extends ExampleBean, PB extends BeanWithId> void saveEntries(
            BeanService<B, BE> bs, PB parent, List<B> entries) {
        // Takes the master id from the parent bean; a null parent fails here before anything is
        // loaded.
        saveEntries(bs, parent.getId(), entries, true);
    }

    /**
     * Ulozi podrizene polozky vuci predanemu id nadrazeneho bean take, aby nedochazelo ke konfliktu
     * porad, pokud to umozni.
     *
     * @param bs
     *            implementace EntryBeanService
     * @param masterId
     *            id nadrazene bean, vuci nemu se uklada prilozeny seznam podrizenych beanu
     * @param entries
     *            seznam podrizenych beanu
     */
    public static <B extends EntryBean, BE extends ExampleBean, PB extends BeanWithId> void saveEntries(
            BeanService<B, BE> bs, Integer masterId, List<B> entries) {
        // Delegates with computePoradi set to true, so the list order always overrides stored
        // positions.
        saveEntries(bs, masterId, entries, true);
    }

    /**
     * Ulozi podrizene polozky vuci predanemu nadrazenemu bean take, aby nedochazelo ke konfliktu
     * porad, pokud to umozni.
     *
     * @param bs
     *            implementace EntryBeanService
     * @param parent
     *            nadrazena bean, vuci nemu se uklada prilozeny seznam podrizenych beanu
     * @param entries
     *            seznam podrizenych beanu
     * @param computePoradi
     *            flag, zda se maji zanedbat serazeni poli Poradi a aplikovat nove poradi podle
     *            serazeni v seznamu entries
     */
    public static <B extends EntryBean, BE extends ExampleBean, PB extends BeanWithId> void saveEntries(
            BeanService<B, BE> bs, PB parent, List<B> entries, boolean computePoradi) {
        // Same as the id variant, with the master id read from the parent bean.
        saveEntries(bs, parent.getId(), entries, computePoradi);
    }

    /**
     * Ulozi podrizene polozky vuci predanemu id nadrazeneho bean take, aby nedochazelo ke konfliktu
     * porad, pokud to umozni.
     *
     * @param bs
     *            implementace EntryBeanService
     * @param masterId
     *            id nadrazene bean, vuci nemu se uklada prilozeny seznam podrizenych beanu
     * @param entries
     *            seznam podrizenych beanu
     * @param computePoradi
     *            flag, zda se maji zanedbat serazeni poli Poradi a aplikovat nove poradi podle
     *            serazeni v seznamu entries
     */
    public static <B extends EntryBean, BE extends ExampleBean, PB extends BeanWithId> void saveEntries(
            BeanService<B, BE> bs, Integer masterId, List<B> entries, boolean computePoradi) {

        // seznam vsech existujicich polozek
        Map<Integer, B> oldEntries = getOldEntries(bs, masterId);

        // seznam novych a modifikovanych polozek
        List<B> newEntries = CollectionUtils.newList();

        // Position counter for the current call; the first entry gets 1 unless it carries its own
        // nonzero poradi.
        short poradi = 1;
        // Every entry is saved, including unchanged ones; an empty list deletes all existing
        // entries of this master.
        for (B entry : entries) {

            // updatenuti rela a aplikovani pripadneho poradi a pridani do seznamu
            entry.setMasterId(masterId);
            if (computePoradi) {
                // Positions are renumbered 1, 2, 3 in list order, ignoring any poradi the entries
                // already carry.
                entry.setPoradi(poradi++);
            } else {
                // je li porad po rucnim preradovani 0 -> zmeni se na nasledujici logickou hodnotu
                if (NumberUtils.isZero(entry.getPoradi())) {
                    // A zero poradi after manual reordering takes the next value after the
                    // previous entry's poradi, or 1 for the first entry.
                    entry.setPoradi(poradi);
                }
                // Manual ordering: the next default position follows the current entry's own
                // value, so a zero entry after one with poradi 5 gets 6. Example: poradi 3, 0, 0
                // becomes 3, 4, 5. The short cast wraps past 32767.
                poradi = (short) (entry.getPoradi() + 1);
            }
            newEntries.add(entry);

            // vyhozeni polozky ze seznamu vsech polozek existujicich
            oldEntries.remove(entry.getId());
        }

        // zbyle polozky oldEntries, ktere v seznamu nebyly, maji byt smazany
        deleteEntries(bs, oldEntries.values());

        // ukladani delame az po odstraneni polozek
        saveEntries(bs, newEntries);
    }

    /**
     * Smaze podrizene polozky pres bean service.
     *
     * @param bs
     *            bean service implementace, pres kterou se mazani provadi
     * @param entries
     *            kolekce polozek k vymazani
     */
    public static <BE extends ExampleBean, B extends BaseBean> void deleteEntries(BeanService<B, BE> bs,
            Collection<B> entries) {
        // Deletes one by one through the service, so each delete runs that service's own handling.
        for (B entry : entries) {
            bs.delete(entry);
        }
    }

    /**
     * Ulozi vsechny objekty nachazejici se v kolekci.
     */
    public static <BE extends ExampleBean, B extends BaseBean> void saveEntries(BeanService<B, BE> bs,
            Collection<B> entries) {
        // Saves in collection order; positions are set by the caller before this runs.
        for (B entry : entries) {
            bs.save(entry);
        }
    }

    /**
     * Metoda najde vsechny polozky, ktere odpovidaji danemu id masteru (masterId).
     *
     * @param bs
     *            instance EntryBeanService nad beanem polozek podrizenych entity
     * @param masterId
     *            id nadrazene entity
     * @return mapa nalezenych polozek podle jejich id
     */
    public static <BE extends ExampleBean, B extends BaseBean> Map<Integer, B> getOldEntries(BeanService<B, BE> bs,
            Integer masterId) {
        // vyhledani vsech polozek daneho rela
        BE ex = bs.createExample();
        // Matches entries only by the masterId field; a null masterId is passed through to the
        // criteria unchanged.
        ex.createIdCriteria("masterId", masterId);

        // dosazeni vsech polozek daneho rela do mapy pro hledani podle id
        Map<Integer, B> oldEntries = CollectionUtils.newMap();
        // Entries with equal ids collapse into one map key, the last one listed winning.
        for (B entry : bs.list(ex)) {
            oldEntries.put(entry.getId(), entry);
        }
        // The returned map is modified by callers, which remove kept entries from it.
        return oldEntries;
    }

    /**
     * Resetuje id masteru a id zaznamu u vstupniho seznamu beanu.
     *
     * @param entries
     *            seznam polozek k resetovani
     */
    public static <B extends EntryBean> void resetEntries(List<B> entries) {
        // Clearing both ids makes a later save treat the entries as new rows, for example when
        // copying them under another master.
        for (B entry : entries) {
            entry.setId(null);
            entry.setMasterId(null);
        }
    }

    /*
     * ------------------------------------------------------------------------------------ SIMPLE
     * BEAN
     * ------------------------------------------------------------------------------------
     */

    /**
     * Vytvori jednoduchou generickou bean service implementaci BaseBeanService podle predaneho
     * typu jednoducheho bean. PK je typ primarniho klice pouzity v BaseBeanService.get().
     *
     * @param _clazz
     *            typ jednoducheho bean, ktera je zpracovavana implementaci beanService
     * @return simple bean service
     */
    public static <B extends SimpleBean, PK> BaseBeanService<B, PK> createSimpleBeanService(Class<B> _clazz) {
        // PK is chosen by the caller and ignored by the implementation, because get() never reads
        // it.
        return new BaseBeanServiceImpl<>(_clazz);
    }

    /**
     * Jednoducha implementace BaseBeanService vytvarejici beany pres default konstruktor; copy() i
     * get() vraceji novou instanci.
     */
    protected static class BaseBeanServiceImpl<B, PK> implements BaseBeanService<B, PK> {

        /**
         * The Class object is used only for reflective creation through the default constructor.
         */
        @SuppressWarnings("javadoc")
        private Class<B> clazz;

        /**
         * Konstruktor.
         *
         * @param _clazz
         *            reprezentacni trida predmetnych beanu
         */
        protected BaseBeanServiceImpl(Class<B> _clazz) {
            clazz = _clazz;
        }

        @Override
        public B copy(B b) {
            // The argument is not copied; a fresh default instance is returned instead.
            return create();
        }

        @Override
        public B get(PK pk) {
            // The key is ignored and nothing is looked up; every call returns a new instance.
            return create();
        }

        @Override
        public B create() {
            try {
                // The bean class needs an accessible no-argument constructor, otherwise this
                // throws.
                return clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Reflection failures are turned into an unchecked exception, so callers need not
                // handle checked ones.
                throw new IllegalStateException();
            }
        }
    }

    /*
     * ------------------------------------------------------------------------------------
     * WARNINGY O SIMULTANNIM ZMENACH
     * ------------------------------------------------------------------------------------
     */

    /**
     * Getter modulu, podle ktereho jsou urcovany aktivni sesny, tedy typu bean.
     *
     * @param bean
     *            bean, jehoz modul se zjistuje
     * @return modul potrebny pro ziskavani aktivnich sessions odpovidajicich typu bean
     */
    public static String getModule(BeanWithId bean) {
        if (bean == null) {
            throw new IllegalArgumentException("Bean argument should not be null!");
        }
        // The simple class name forms the module key, so two bean classes with the same simple
        // name in different packages share one module.
        return bean.getClass().getSimpleName();
    }

    /**
     * Zasila warning o simultanni editaci/mazani do ostatnich stran, ktere aktivne pracuji s timto
     * bean. Ostatnim sessions se nastavi warning o simultanni modifikaci.
     *
     * @param messageSource
     *            zdroj zpravy
     * @param bean
     *            zmeneny bean
     */
    public static void signalBeanChanged(MessageSource messageSource, BeanWithId bean) {

        // zjistim modul
        String module = BeanServiceUtil.getModule(bean);

        // pripravim si potrebne objekty pro ziskani session objektu
        ServerContext serverContext = ServerContextFactory.get();
        // Outside a running DWR context the factory can return nothing, so the warning cannot be
        // sent.
        if (serverContext == null) {
            throw new IllegalStateException("Cannot get ServerContext instance!");
        }
        Container container = serverContext.getContainer();
        if (container == null) {
            throw new IllegalStateException("Cannot get DWR server context container!");
        }

        // nactu instanci spravce script sessionu
        ScriptSessionManager manager = (ScriptSessionManager) container.getBean(ScriptSessionManager.class);
        // The manager is looked up by class from the DWR container; without it no sessions can be
        // listed.
        if (manager == null) {
            throw new IllegalStateException("Cannot find ScriptSessionManager!");
        }

        // sesna aktualniho pozadavku, ktera warning nedostava
        WebContext webContext = WebContextFactory.get();
        ScriptSession current = webContext != null ? webContext.getScriptSession() : null;

        // zasilam warningy
        for (ScriptSession ps : manager.getAllScriptSessions()) {

            /*
             * sesna muze byt null; zajimaji nas jen stranky s formularem daneho modulu
             */
            if (ps != null && ps != current
                    && ps.getPage().contains(new StringBuilder(module).append(".form").toString())) {

                // ziskani id bean editovaneho v sesne
                Integer id = (Integer) ps.getAttribute(new StringBuilder(module).append("Id").toString());

                // warning zasleme jen strankam editujicim stejny bean
                if (NumberUtils.isSame(id, bean.getId())) {
                    // A new message list is built for each matching session, so every page gets
                    // its own formatted copy.
                    Messages messages = new Messages();
                    messages.add(new SimultaneousModificationWarning());
                    // Formatting uses a null locale, so the text comes from the message source's
                    // default resolution.
                    messages.formatMessages(messageSource, null);
                    // The script calls the client-side Messages.showMessages with the formatted
                    // list serialized as data.
                    ps.addScript(new ScriptBuffer().appendScript("Messages.showMessages(").appendData(
                            messages.getList()).appendScript(");"));
                }
            }
        }
    }

    /**
     * constructor
     */
    private BeanServiceUtil() {
        // Throwing here also blocks creation through reflection, not only through ordinary calls.
        throw new AssertionError("Forbidden use of contructor!");
    }
}
