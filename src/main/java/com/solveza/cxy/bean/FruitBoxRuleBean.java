/*
 * A titled list of rule text lines, kept as plain strings.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class FruitBoxRuleBean {
    public String title;
    public List<String> rule_list;
}
