package com.rentarix.tdapp.bean.jsonbean;

import java.util.List;

/**
 * Wrapper for a list of HumanPart entries; the list is null until set.
 */
public class HumanParts extends JsonEntity {

    private static final long serialVersionUID = -506566856922493826L;

    private List<HumanPart> list ;


    /**
     * @return the list
     */
    public List<HumanPart> getList() {
        return list;
    }


    /**
     * @param list the list to set
     */
    public void setList(List<HumanPart> list) {
        this.list = list;
    }
    
    
}
