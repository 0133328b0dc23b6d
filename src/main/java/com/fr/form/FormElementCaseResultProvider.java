package com.fr.form;

import com.fr.page.PageSetProvider;

/**
 * The executed result of a form's report block: the block and its pages.
 */
public interface FormElementCaseResultProvider {

    FormElementCaseProvider getElementCase();

    PageSetProvider getPageSet();
}
