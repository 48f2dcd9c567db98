/*
 * Event holding a page and a category. Both default to 0 but are always set by the constructor.
 * page is a boxed Integer and may be null, while category is a primitive int.
 */
package com.evnelia.englishteachingvideos.event;

public class ShowFragmentEvent {
    private Integer page = 0;
    private int category = 0;

    public ShowFragmentEvent(Integer page, int category) {
        this.page = page;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public Integer getPage() {
        return page;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}
