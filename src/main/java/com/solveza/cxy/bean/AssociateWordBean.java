/*
 * Holds one recommendation entry: an id and name, a list of plain suggested words, and store
 * suggestions that each pair a store id with its name.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class AssociateWordBean {

    public String recommend_dictionary_id;
    public String recommend_dictionary_name;
    public List<String> recommend_dictionary_value;
    public List<RecommendStoreDictionaryValueBean> recommend_store_dictionary_value;

    public static class RecommendStoreDictionaryValueBean {
        public String store_id;
        public String store_name;
    }
}
