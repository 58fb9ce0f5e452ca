/*
 * Declares one query that returns the list of technical introductions.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.TechnicalIntroduction;

import java.util.List;

public interface ITechnicalExchangeModel {
    List<TechnicalIntroduction> queryTechnicalExchange();
}
