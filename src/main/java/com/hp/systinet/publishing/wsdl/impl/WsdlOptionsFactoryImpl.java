/*
 * Builds the WSDL publishing options and converts them between forms: a radio choice of
 * decomposition level and a combo of service types taken from a taxonomy. Spring calls
 * afterPropertiesSet after the setters, and that call loads the service-type categories and makes
 * sure the default service type is one of them. Every public method that builds options reads that
 * list, so this load must happen first. fromOptions and toOptions convert between the generic
 * Options component and WsdlOptionsImpl; the Options component has id
 * "sc-publishing-wsdl.wsdlOptions", with decomposition first and service type second.
 * onNewConfiguration reapplies configuration under the same lock that getDefaultWsdlOptions uses.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.configuration.annotation.ConfigurationPropertyNameAware;
import com.hp.systinet.configuration.refresh.ConfigurationExplicitRefreshable;
import com.hp.systinet.lang.Executable;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.publishing.options.ComboOption;
import com.hp.systinet.publishing.options.ElementaryOption;
import com.hp.systinet.publishing.options.Options;
import com.hp.systinet.publishing.options.OptionsFactory;
import com.hp.systinet.publishing.options.RadioOption;
import com.hp.systinet.publishing.wsdl.WsdlOptions;
import com.hp.systinet.publishing.wsdl.WsdlOptionsFactory;
import com.hp.systinet.publishing.wsdl.l10n.L10nPublishingWsdl;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Factory that creates Options UI components from WSDL Processor Options.
 */
public class WsdlOptionsFactoryImpl implements WsdlOptionsFactory, InitializingBean, ConfigurationExplicitRefreshable {

    /**
     * Localization keys passed to L10nPublishingWsdl. The two prefixes are joined with an enum
     * name, so ALL is looked up as "wsdl_option_ALL" and "wsdl_decomposition_hint_ALL".
     */
    private static final String DECOMPOSITION = "wsdl_decomposition";
    private static final String CAPTION = "wsdl_caption";
    private static final String DECOMPOSITION_CAPTION = "wsdl_caption_decomposition";
    private static final String OPTION_PREFIX = "wsdl_option_";
    private static final String DECOMPOSITION_HINT = "wsdl_decomposition_hint";
    private static final String DECOMPOSITION_HINT_PREFIX = "wsdl_decomposition_hint_";
    private static final String REMOVE_HINT = "wsdl_remove_hint";
    private static final String SERVICE_TYPE = "wsdl_service_type";
    private static final String SERVICE_TYPE_CAPTION = "wsdl_service_type_caption";
    private static final String SERVICE_TYPE_HINT = "wsdl_service_type_hint";
    /**
     * Taxonomy key that init passes to getFlatCategoryList to load the service-type categories.
     */
    private static final String SERVICE_TYPE_TAXONOMY_V3KEY = "uddi:hp.com:soa:model:service:type";

    private OptionsFactory optionsFactory;
    private TaxonomyService taxonomyService;

    /**
     * Integer code mapped by getDefaultDecomposition: 0, 1 and 2 select NONE, IMPLEMENTATIONS and
     * ALL, and any other value falls back to IMPLEMENTATIONS.
     */
    private @ConfigurationPropertyNameAware("platform.publishing.ui.defaultDecomposition")
    volatile int defaultDecomposition;
    /**
     * init replaces a null value, or one not found among the loaded categories, with the first
     * category's value.
     */
    private @ConfigurationPropertyNameAware("platform.publishing.ui.defaultServiceType") volatile String defaultServiceType;

    /**
     * Loaded by init. Its order fixes the order of the combo entries, and each category value is
     * the key that a selected option carries.
     */
    private List<Category> serviceTypeList;

    @Required
    public void setOptionsFactory(OptionsFactory optionsFactory) {
        this.optionsFactory = optionsFactory;
    }

    @Required
    public void setTaxonomyService(TaxonomyService taxonomyService) {
        this.taxonomyService = taxonomyService;
    }

    /**
     * Sets decomposition that is used in case of unspecified {@link WsdlOptions}
     *
     * @param defaultDecomposition new default decomposition
     */
    public void setDefaultDecomposition(int defaultDecomposition) {
        this.defaultDecomposition = defaultDecomposition;
    }

    /** Sets default service type. */
    public void setDefaultServiceType(String defaultServiceType) {
        this.defaultServiceType = defaultServiceType;
    }

    /**
     * Runs after the required setters, so the taxonomy service is available when init loads
     * categories.
     */
    public void afterPropertiesSet() throws Exception {
        init();
    }

    /**
     * @return default Options for WSDL Processor
     */
    public Options getDefaults() {
        return toOptions(getDefaultWsdlOptions());
    }

    /**
     * @param options Options to convert to WsdlOptions
     * @return new WsdlOptions created from Options
     */
    public WsdlOptions fromOptions(Options options) {
        // Foreign Options are rejected by id. The two positional casts below rely on the layout
        // that toOptions creates: the radio at index 0 and the combo at index 1.
        if (!"sc-publishing-wsdl.wsdlOptions".equals(options.getId()))
            throw new IllegalArgumentException(l10n("wsdl_options_invalid_P2", options.getId(), "sc-publishing-wsdl.wsdlOptions"));
        RadioOption r = (RadioOption) options.list().get(0);
        ComboOption t = (ComboOption) options.list().get(1);

        // Only the two selected keys are carried over; captions, hints and entries are rebuilt
        // from localization and the current serviceTypeList.
        return new WsdlOptionsImpl(createDecompositionOption(r.getSelectedKey()), createServiceTypeOption(t.getSelectedKey()), serviceTypeList);
    }

    /**
     * Returns the first Options with the WSDL id. An empty list, or one with no match, yields the
     * configured defaults.
     */
    public WsdlOptions fromOptionsList(List<Options> optionsList) {
        for (Options o: optionsList)
            if ("sc-publishing-wsdl.wsdlOptions".equals(o.getId())) return fromOptions(o);
        return getDefaultWsdlOptions();
    }

    /**
     * Synchronized on the same lock as refreshValues, so defaults are not assembled while a
     * refresh is reloading serviceTypeList or replacing defaultServiceType.
     */
    public synchronized WsdlOptionsImpl getDefaultWsdlOptions() {
        return new WsdlOptionsImpl(createDecompositionOption(getDefaultDecomposition().toString()), createServiceTypeOption(defaultServiceType), serviceTypeList);
    }

    /**
     * @param wsdlOptions
     * @return new Option from WsdlOptions
     */
    public Options toOptions(WsdlOptions wsdlOptions) {
        // The element order here (decomposition, then service type) is what the index-based casts
        // in fromOptions expect.
        return optionsFactory.createOptions("sc-publishing-wsdl.wsdlOptions", l10n(CAPTION),
                Arrays.asList(new ElementaryOption[]{createDecompositionOption(wsdlOptions.getDecomposition().toString()), createServiceTypeOption(wsdlOptions.getServiceType().getVal())}),
                new HashSet<String>(Arrays.asList(new String[]{"wsdlArtifact"})));
    }

    /**
     * Entries are keyed by enum name and follow EnumSet iteration, which is the declaration order
     * of DecompositionType, not the order of the arguments to EnumSet.of.
     */
    private RadioOption createDecompositionOption(String selected) {
        return optionsFactory.createRadio(DECOMPOSITION, l10n(DECOMPOSITION_CAPTION), l10n(DECOMPOSITION_HINT),
                asMap(OPTION_PREFIX, DECOMPOSITION_HINT_PREFIX, EnumSet.of(WsdlOptions.DecompositionType.ALL, WsdlOptions.DecompositionType.IMPLEMENTATIONS, WsdlOptions.DecompositionType.NONE)), selected);
    }
    
    private ComboOption createServiceTypeOption(String selected) {
        // LinkedHashMap keeps taxonomy order. Each key is a category value, and that category's
        // name serves as both label and hint. A duplicate value keeps its first position but takes
        // the last name.
        LinkedHashMap<String, Pair<String, String>> entries = new LinkedHashMap<String, Pair<String, String>>();
        for (Category c: serviceTypeList)
            entries.put(c.getVal(), new Pair<String, String>(c.getName(), c.getName()));
        return optionsFactory.createCombo(SERVICE_TYPE, l10n(SERVICE_TYPE_CAPTION), l10n(SERVICE_TYPE_HINT), entries, selected);

    }

    /**
     * For each constant, maps its name to a pair of localized label and hint; for example, "NONE"
     * maps to the texts for "wsdl_option_NONE" and "wsdl_decomposition_hint_NONE".
     */
    private static <E extends Enum<E>> Map<String,Pair<String,String>> asMap(String prefix, String hintPrefix, Set<E> set) {
        Map<String,Pair<String,String>> ret = new LinkedHashMap<String,Pair<String,String>>();
        for (E e: set) {
            ret.put(e.toString(), new Pair<String,String>(new L10nPublishingWsdl(prefix + e.toString()).toString(), new L10nPublishingWsdl(hintPrefix + e.toString()).toString()));
        }
        return ret;
    }

    private static <E extends Enum<E>> Set<String> asStringSet(Set<E> set) {
        Set<String> ret = new HashSet<String>();
        for (E e: set) ret.add(e.toString());
        return ret;
    }

    /**
     * Resolves a localization key, filling in args; for example, the invalid-id message receives
     * the actual id and the expected id.
     */
    private static String l10n(String key, String... args) {
        return new L10nPublishingWsdl(key, args).toString();
    }

    private WsdlOptions.DecompositionType getDefaultDecomposition() {
        switch (defaultDecomposition) {
            case 0: return WsdlOptions.DecompositionType.NONE;
            case 1: return WsdlOptions.DecompositionType.IMPLEMENTATIONS;
            case 2: return WsdlOptions.DecompositionType.ALL;
            default: return WsdlOptions.DecompositionType.IMPLEMENTATIONS;
        }
    }
    
    /**
     * Linear scan comparing each category value with val; a null val never matches, because
     * equals(null) is false.
     */
    private boolean hasVal(List<Category> list, String val) {
        for (Category c: list) {
            if (c.getVal().equals(val)) return true;
        }
        return false;
    }

    private void init() {
        // Replaces the list wholesale, so option components built after a refresh see the new
        // categories.
        serviceTypeList = taxonomyService.getFlatCategoryList(SERVICE_TYPE_TAXONOMY_V3KEY);
        if (defaultServiceType == null || (! hasVal(serviceTypeList, defaultServiceType))) {
            // If the taxonomy returns no categories, get(0) throws IndexOutOfBoundsException and
            // initialization fails.
            defaultServiceType = serviceTypeList.get(0).getVal();
        }

    }

    public void onNewConfiguration(Executable<Void> refreshExecutable) {
        refreshValues(refreshExecutable);
    }

    /**
     * Remembers the default service type, runs the refresh, and re-runs init only if the value
     * differs afterwards, including a change from null to non-null. A change to
     * defaultDecomposition needs no reload, because it is read on each call.
     */
    private synchronized void refreshValues(Executable<Void> refreshExecutable) {
        String oldDefaultServiceType = defaultServiceType;
        refreshExecutable.execute();
        if ((oldDefaultServiceType != null && ! oldDefaultServiceType.equals(defaultServiceType)) || (oldDefaultServiceType == null && defaultServiceType != null)) {
            init(); // reload service types and validate the newly configured default service type
        }
    }
}
