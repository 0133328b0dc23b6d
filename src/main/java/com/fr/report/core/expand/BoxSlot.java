package com.fr.report.core.expand;

import com.fr.general.data.DataModel;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.core.box.BoxElement;
import com.fr.report.core.box.BoxElementBox;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The place of one template cell in the expansion: the groups ({@link LinkedBoxElement}) the cell
 * expands into, the copies made of them when the cells above expand (its relations), and the data
 * set the cell's groups read.
 */
public class BoxSlot extends BoxElementBox {

    List<LinkedBoxElement> elements;
    TemplateCellElement templateElement;
    /**
     * The data model of each group, when the groups do not all read the same one.
     */
    Map<LinkedBoxElement, DataModel> sourceResultSets = new IdentityHashMap<LinkedBoxElement, DataModel>();

    private List<LinkedBoxElement> relations = new ArrayList<LinkedBoxElement>();
    private String sourceDsName;
    private DataModel sourceResultSet;
    private boolean sourceFixed = true;

    /**
     * @param elements        the groups of the cell; each is tied to this slot
     * @param templateElement the template cell, null for an empty slot
     */
    public BoxSlot(List<LinkedBoxElement> elements, TemplateCellElement templateElement) {
        this.elements = elements;
        this.templateElement = templateElement;
        for (LinkedBoxElement element : elements) {
            element.elementTable = this;
        }
    }

    /**
     * Ties the slot to the element case of its template cell. A cell whose data column takes
     * parameters reads a data model of its own for each group, so the slot then keeps one per
     * group.
     */
    void bindElementCase(TemplateElementCase elementCase) {
        TemplateCellElement cell = elementCase.getTemplateCellElement(templateElement.getColumn(), templateElement.getRow());
        Object value = cell == null ? null : cell.getValue();
        this.sourceFixed = !(value instanceof DSColumn) || ((DSColumn) value).getParameters().length == 0;
    }

    public List<LinkedBoxElement> getBoxElementList() {
        return elements;
    }

    void addBoxElement(LinkedBoxElement element) {
        elements.add(element);
    }

    /**
     * @return every copy of the cell's groups, made when the cells above expanded
     */
    List<LinkedBoxElement> getRelations() {
        return relations;
    }

    void setRelations(List<LinkedBoxElement> relations) {
        this.relations = relations;
    }

    public ColumnRow getColumnRowFrom() {
        return ColumnRow.valueOf(templateElement.getColumn(), templateElement.getRow());
    }

    boolean isSourceFixed() {
        return sourceFixed;
    }

    String getSourceDsName() {
        return sourceDsName;
    }

    void setSourceDsName(String sourceDsName) {
        this.sourceDsName = sourceDsName;
    }

    DataModel getSourceResultSet() {
        return sourceResultSet;
    }

    void setSourceResultSet(DataModel sourceResultSet) {
        this.sourceResultSet = sourceResultSet;
    }

    @Override
    public int getColumnIndex() {
        return templateElement == null ? -1 : templateElement.getColumn();
    }

    @Override
    public int getRowIndex() {
        return templateElement == null ? -1 : templateElement.getRow();
    }

    @Override
    public BoxElement[] getSonBoxElement() {
        return elements.toArray(new BoxElement[0]);
    }

    @Override
    protected int getExpandDirection() {
        CellExpandAttr attr = getCellExpandAttr();
        return attr == null ? CellExpandAttr.NONE : attr.getDirection();
    }

    @Override
    public Object getCellValue() {
        return templateElement == null ? null : templateElement.getValue();
    }

    @Override
    public CellExpandAttr getCellExpandAttr() {
        return templateElement == null ? null : templateElement.getCellExpandAttr();
    }
}
