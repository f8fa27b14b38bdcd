/*
 * Persists a search keyword with its date through LitePal, with one unique row per keyWord.
 */
package com.solveza.cxy.bean;

import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class SearchHistoryBean extends LitePalSupport {
    @Column(unique = true)
    public String keyWord;

    public Date date;
}
