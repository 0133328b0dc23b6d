/*
 * Holds a page header or footer as three lists of elements for the left, center and right regions,
 * and deep-copies those lists on clone so that a copy can be edited without touching the source.
 * Loading the class first runs a license check, and if that check throws, class initialization
 * fails and nothing here can be used. The remaining provider methods keep no state in this class:
 * the background getters report no background and no printing, and the add, paint and XML methods
 * change nothing.
 */
package com.fr.report.core;

import com.fr.base.headerfooter.HFElement;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.page.ReportHFProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportHFBase implements Cloneable, Serializable, ReportHFProvider{
    static {
        // Runs once, when the class is initialized; a RuntimeException thrown here reaches callers
        // as an ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        checkLicense();
    }
    
    /**
     * Each region list is expected to hold only HFElement objects, since clone casts every entry
     * to that type; a list starts empty, and is null only if a setter passes null.
     */
    private List leftList = new ArrayList();
    private List centerList = new ArrayList();
    private List rightList = new ArrayList();
    
    public ReportHFBase() {
        
    }
    
    public List getLeftList() {
        return leftList;
    }
    
    public void setLeftList(List leftList) {
        // Stores the caller's list itself, not a copy, so later changes made through either
        // reference are shared; the other two setters and all three getters behave the same way.
        this.leftList = leftList;
    }
    
    public List getCenterList() {
        return centerList;
    }
    
    public void setCenterList(List centerList) {
        this.centerList = centerList;
    }
    
    public List getRightList() {
        return rightList;
    }
    
    public void setRightList(List rightList) {
        this.rightList = rightList;
    }

    public Object clone() throws CloneNotSupportedException {
        ReportHFBase rhf = null;
        // super.clone copies only the list references, so each one is replaced below with a fresh
        // list; without that step the copy and the source would share and mutate the same
        // elements.
        rhf = (ReportHFBase)super.clone();

        rhf.leftList = cloneFromOneListToAnother(this.getLeftList());
        rhf.centerList = cloneFromOneListToAnother(this.getCenterList());
        rhf.rightList = cloneFromOneListToAnother(this.getRightList());

        return rhf;
    }

    /**
     * Builds a new ArrayList of element clones in the same order. An element whose clone throws
     * CloneNotSupportedException is left out, so the result can be shorter: three elements with
     * the second failing give a two-element list. A null list throws NullPointerException, and a
     * non-HFElement entry throws ClassCastException.
     */
    private List cloneFromOneListToAnother(List list) {
        List clonelist = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            try {
                clonelist.add(((HFElement)list.get(i)).clone());
            } catch (CloneNotSupportedException e) {
            }
        }
        return clonelist;
    }
    
    public Background getBackground() {
        return null;
    }
    
    public void setBackground(Background background) {
        
    }
    
    public boolean isPrintBackground() {
        return false;
    }
    
    public void setPrintBackground(boolean isPrintBackground) {
        
    }
    
    public void addLeftText(String text, FRFont fRFont) {
    		
    }
    
    public void addLeftText(int i, String text, FRFont fRFont) {
    	
    }
    
    public void addCenterText(String text, FRFont fRFont) {
    	
    }
    
    public void addCenterText(int i, String text, FRFont fRFont) {
    	
    }
    
    public void addRightText(String text, FRFont fRFont) {
    	
    }
    
    public void addRightText(int i, String text, FRFont fRFont) {
    	
    }
    
    public void addLeftPageNumber(FRFont pageNumberFont) {
        
    }
    
    public void addLeftPageNumber(int i, FRFont pageNumberFont) {
        
    }

    public void addCenterPageNumber(FRFont pageNumberFont) {
        
    }
    
    public void addCenterPageNumber(int i, FRFont pageNumberFont) {
        
    }

    public void addRightPageNumber(FRFont pageNumberFont) {
        
    }
    
    public void addRightPageNumber(int i, FRFont pageNumberFont) {
        
    }

    public void addLeftNumberOfPage(FRFont font) {
        
    }
    
    public void addLeftNumberOfPage(int i, FRFont font) {
        
    }
    
    public void addCenterNumberOfPage(FRFont font) {
        
    }
    
    public void addCenterNumberOfPage(int i, FRFont font) {
        
    }
    
    public void addRightNumberOfPage(FRFont font) {
        
    }
    
    public void addRightNumberOfPage(int i, FRFont font) {
        
    }

    public void addLeftNewLine() {
        
    }
    
    public void addLeftNewLine(int i) {
        
    }
    
    public void addCenterNewLine() {
        
    }
    
    public void addCenterNewLine(int i) {
        
    }
    
    public void addRightNewLine() {
        
    }
    
    public void addRightNewLine(int i) {
        
    }

    public void addLeftImage(Image image) {
        
    }
    
    public void addLeftImage(int i, Image image) {
        
    }
    
    public void addCenterImage(Image image) {
        
    }
    
    public void addCenterImage(int i, Image image) {
        
    }
    
    public void addRightImage(Image image) {
        
    }
    
    public void addRightImage(int i, Image image) {
        
    }

    public void addLeftDate(FRFont font, DateFormat dateFormat) {
      
    }
    
    public void addLeftDate(int i, FRFont font, DateFormat dateFormat) {
        
    }
    
    public void addCenterDate(FRFont font, DateFormat dateFormat) {
      
    }
    
    public void addCenterDate(int i, FRFont font, DateFormat dateFormat) {
        
    }
    
    public void addRightDate(FRFont font, DateFormat dateFormat) {
      
    }
    
    public void addRightDate(int i, FRFont font, DateFormat dateFormat) {
        
    }

    public void addLeftTime(FRFont font, DateFormat timeFormat) {
      
    }
    
    public void addLeftTime(int i, FRFont font, DateFormat timeFormat) {
        
    }

    public void addCenterTime(FRFont font, DateFormat timeFormat) {
       
    }
    
    public void addCenterTime(int i, FRFont font, DateFormat timeFormat) {
        
    }
    
    public void addRightTime(FRFont font, DateFormat timeFormat) {
      
    }
    
    public void addRightTime(int i, FRFont font, DateFormat timeFormat) {
        
    }

    public void paint(Graphics2D g2d, Rectangle2D clipRect, int width, int height, int
            swidth, int sheight, boolean isLeft, int paginationNumber){
        
    }
    
    public void readXML(XMLableReader reader) {
        
    }

    public void writeXML(XMLPrintWriter writer,boolean isSupportEmbeddedCalculation, int LastReportVerion) {
        
    }
    
    private static void checkLicense(){
        // Without a license object the class cannot load at all.
        License lic = FRCoreContext.getLicense();

        if(lic == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        
        // getMethods returns every public method, inherited ones included, so the methods of
        // Object take part in the scan; getClass and hashCode are native there and pass.
        Method[] ms = lic.getClass().getMethods();
        
        String[] ekv = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for(int i=0;i<ms.length;i++){
            String mn = ms[i].getName();
            // A public method is rejected when it is not native and its name starts with is, get
            // or max, or equals one of the five names in ekv; getJSONObject alone is exempt. For
            // example, a non-native public isValid or deadline makes the check throw, while a
            // native getX passes.
            if(!mn.equals("getJSONObject") && (mn.startsWith("is") || mn.startsWith("get") || mn.startsWith("max") || ArrayUtils.contains(ekv, mn)) && !Modifier.isNative(ms[i].getModifiers())){
                throw new RuntimeException("Illegal license object "+lic.getClass().getName()+".");
            }
        }
    }

    
}
