package com.obbetor.jdd.util;

/**
 * Declares no members, so it holds no state or behaviour.
 */
public class JclqHHMoneyForecastUtil
{
}
