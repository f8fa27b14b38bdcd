/*
 * Persists a keyword and its date as a LitePal row, with keyWord as a unique column.
 */
package com.solveza.cxy.bean;

import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class OrderRemarkBean extends LitePalSupport {
    @Column(unique = true)
    public String keyWord;

    public Date date;
}
