/*
 * Gson fills status, left empty when the reply lacks it.
 */
package com.miratix.api.model;

/**
 * Carries only a status field; no other data from the reply is read.
 */
public class UpdateCountry {

    public String status = "";
}
