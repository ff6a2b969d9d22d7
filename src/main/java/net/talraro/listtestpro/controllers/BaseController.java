/*
 * Empty superclass extended by ArticleDetailController and SearchResultListController.
 */
package net.talraro.listtestpro.controllers;

public class BaseController {

}
