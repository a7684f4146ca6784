package com.obbetor.jdd.bean.home;

/**
 * Common base of the home-module beans (HomeNew*Bean): each one is the "info" of one module of the
 * home feed, parsed by HomeModuleParser. Nothing is read from the base itself.
 */
public class HomeNewBaseBean {
}
