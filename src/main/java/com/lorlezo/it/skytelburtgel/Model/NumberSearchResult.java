package com.lorlezo.it.skytelburtgel.Model;

import java.util.List;

/**
 * One page of free numbers from the new number search.
 */
public class NumberSearchResult {
    private int page;
    private boolean hasNextPage;
    private int count;
    private String service;
    private String affix;
    private String prefix;
    private String type;
    private List<NumberM> numberList;

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setAffix(String affix) {
        this.affix = affix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<NumberM> getNumberList() {
        return numberList;
    }

    public void setNumberList(List<NumberM> numberList) {
        this.numberList = numberList;
    }
}
