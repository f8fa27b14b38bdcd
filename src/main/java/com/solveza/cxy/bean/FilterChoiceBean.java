package com.solveza.cxy.bean;

import java.util.List;

/**
 * One filter group, such as brand. type names the group, and each option keeps its own isCheck
 * flag.
 */
public class FilterChoiceBean {

    /**
     * title : 品牌
     * list : [{"name":"澳洲","value":"34","label":"进口","isCheck":false}]
     * type : brand
     */

    public String title;
    public String type;
    public List<FilterChoiceBean.ListBean> list;

    public static class ListBean {
        /**
         * name : 澳洲
         * value : 34
         * label : 进口
         * isCheck : false
         */

        public String name;
        public String value;
        public String label;
        public boolean isCheck;

    }
}
