package com.fr.form.main;

/**
 * A form made by a formlet class: the form it made, with the class path it is known by.
 */
public class WebClassForm extends Form {

    private final String classPath;

    public WebClassForm(Form form, String classPath) {
        this.classPath = classPath;
        setContainer(form.getContainer());
        for (java.util.Iterator<String> it = form.getTableDataNameIterator(); it.hasNext(); ) {
            String name = it.next();
            putTableData(name, form.getTableData(name));
        }
    }
}
