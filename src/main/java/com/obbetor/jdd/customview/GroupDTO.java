package com.obbetor.jdd.customview;

import java.io.Serializable;
import java.util.List;

/**
 * One issue (match day) of a match list: its issue number, the title shown over it (weekday digit
 * first, e.g. "3  2024-05-08  共12场比赛可投注") and its matches.
 */
public class GroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String issue;
    public String title;
    public List<ChildDTO> children;

    public GroupDTO(String issue, String title, List<ChildDTO> children) {
        this.issue = issue;
        this.title = title;
        this.children = children;
    }
}
