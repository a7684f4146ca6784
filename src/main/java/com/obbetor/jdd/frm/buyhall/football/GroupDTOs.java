package com.obbetor.jdd.frm.buyhall.football;

import com.obbetor.jdd.customview.GroupDTO;

import java.util.List;

/**
 * The match groups of the pass plays, handed to the filter dialog as one object.
 */
public class GroupDTOs {

    private List<GroupDTO> groups;

    public void setGroups(List<GroupDTO> groups) {
        this.groups = groups;
    }

    public List<GroupDTO> getGroupList() {
        return groups;
    }
}
