// Stand-in for the host server: the taxonomies, read from taxonomies.txt: one category a line, as
// taxonomy key | the property that takes its categories | value | name.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaxonomyService {
    private static final List<String[]> LINES = new ArrayList<String[]>();
    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                TaxonomyService.class.getResourceAsStream("/taxonomies.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    LINES.add(line.split("\\s*\\|\\s*"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Category> getFlatCategoryList(String taxonomyKey) {
        return categories(taxonomyKey);
    }

    /** The category of a taxonomy with the given value. */
    public static Category category(String taxonomyKey, String value) {
        for (Category category : categories(taxonomyKey)) {
            if (category.getVal().equals(value)) {
                return category;
            }
        }
        throw new IllegalArgumentException(taxonomyKey + " " + value);
    }

    private static List<Category> categories(String taxonomyKey) {
        List<Category> list = new ArrayList<Category>();
        for (String[] line : LINES) {
            if (line[0].equals(taxonomyKey)) {
                list.add(new Category(line[0], line[2], line[3]));
            }
        }
        return list;
    }

    /** The taxonomy key whose categories the property takes, by property name. */
    public Map<String, String> getPropertyTaxonomies() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String[] line : LINES) {
            map.put(line[1], line[0]);
        }
        return map;
    }
}
