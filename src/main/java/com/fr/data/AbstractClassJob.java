/*
 * Holds a class name and a named property map for a finish job, and runs that job after submitted
 * row data has been processed. doJob first loads and instantiates the named class through
 * createFinishJob, which also caches the class's declared fields. Subclasses supply the row
 * calculator, a validity check for the loaded class and the doFinish step. getValues4Action
 * evaluates each property with the calculator, writes values into same-named fields on the job
 * instance, and returns every value by name. readXML and writeXML persist the class name and
 * properties as ClassAttr and Property tags.
 */
package com.fr.data;

import com.fr.data.impl.SubmitJobValue;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.AssistUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ListMap;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DMLReport;
import com.fr.writex.assist.DmlAssist;
import com.fr.writex.cal.RowDataCalculator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractClassJob {
	
	/**
	 * 类名
	 */
	private String className;
	
	/**
	 * 参数集合
	 */
	private ListMap propertyMap = new ListMap();
	
	/**
	 * 返回类名
	 * @return 类名
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * 设置类名
	 * @param className 类名
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * 返回参数
	 * @return 参数
	 */
	public ListMap getPropertyMap() {
		return propertyMap;
	}
	
	/**
	 * 设置参数
	 * @param propertyMap 参数
	 */
	public void setPropertyMap(ListMap propertyMap) {
		this.propertyMap = propertyMap;
	}
	
	/**
	 * 获取该属性表中的所有相关格子。
	 * @param map 对应属性的设置
	 */
	protected ColumnRow[] calculateRelatedColumnRows(ListMap map){
		// A set drops cells shared by several properties; the returned order follows the hash set,
		// not the property map.
		Set allValues = new HashSet();

		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object property = entry.getValue();
			// Only values related to cells contribute; other values are skipped.
			if (property instanceof ColumnRowRelated) {
				ColumnRow[] aPropertyColumnRows = ((ColumnRowRelated) property).getRelatedColumnRows();

				allValues.addAll(Arrays.asList(aPropertyColumnRows));
			}
		}
		
		return (ColumnRow[]) allValues.toArray(new ColumnRow[allValues.size()]);
	}

	
	/**
	 * 响应完成事件
	 * @param c 计算环境
	 */
	public void doJob(Calculator c) throws Exception {
		// A new job instance is created on every call, replacing definedJob and fields. With a
		// blank class name or an invalid class nothing runs, not even doFinish.
		definedJob = createFinishJob();
		if (definedJob == null) {
			return;
		}
		RowDataCalculator cal = getRowDataCalculator();
		
		DMLReport submitReport = (DMLReport) c.getAttribute(DMLReport.KEY);
		// Inside a DML submit, the related cells are stored on the calculator before the group
		// collector gathers data; otherwise the calculator runs directly.
		if(submitReport != null){
			ColumnRow[] relatedCellList = calculateRelatedColumnRows(getPropertyMap());
			c.setAttribute(DmlAssist.RELATED_CR_ARRAY, relatedCellList);
			submitReport.getGroupRowDataCollector(c, cal).collectData();

		}else{
			cal.run(c);
		}

		// doFinish runs only after the row data has been calculated or collected.
		doFinish(c);
	}
	
	protected abstract RowDataCalculator getRowDataCalculator();
	
	protected abstract void doFinish(Calculator c) throws Exception;

	/**
	 * A false result makes createFinishJob log an error and return null.
	 */
	protected abstract boolean checkValid(Class<?> clazz);
	
	/**
	 * Both are set by createFinishJob and read by getValues4Action, which returns null until an
	 * instance has been created.
	 */
	protected FinishJob definedJob = null;
	protected Field[] fields = null;
	protected FinishJob createFinishJob(){
		if (StringUtils.isBlank(getClassName())) {
			return null;
		}
		
		try {
			Class<?> clazz = GeneralUtils.classForName(this.getClassName());
			if (!checkValid(clazz)) {
				FineLoggerFactory.getLogger().error(getClassName() + InterProviderFactory.getProvider().getLocText("Fine-Core_Implement_Description"));
				return null;
			}

			// Only fields declared on the class itself are kept, so inherited fields never receive
			// property values.
			fields = clazz.getDeclaredFields();
			
			// Needs an accessible no-argument constructor; any failure, including a class that is
			// not a FinishJob, is logged and yields null.
			return (FinishJob)clazz.newInstance();

		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 组装所有Action需要的数据
	 */
	protected ListMap getValues4Action(Calculator c) throws Exception {
		if (definedJob == null || fields == null) {
			return null;
		}

		ListMap list = new ListMap(this.getPropertyMap().size());
		Object obj = null;
		String propertyName = null;
		
		// First pass: each property that matches a declared field is converted for that field and
		// written into the job instance.
		for (int i = 0; i < fields.length; i++) {
			propertyName = fields[i].getName();
			if (this.getPropertyMap().containsKey(propertyName)) {
				obj = dealPropertyValue(c, this.getPropertyMap().get(propertyName), fields[i]);
				StableUtils.setPrivateFieldValue(
						definedJob, propertyName, obj);
				list.put(propertyName, obj);
			}
		}
		// Second pass adds the properties without a matching field, converted with no field, so
		// the result covers every property in the map.
		for (Iterator it = this.getPropertyMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (!list.containsKey(e.getKey())) {
				list.put(e.getKey(), dealPropertyValue(c, e.getValue(), null));
			}
		}
		
		return list;
	}

	protected Object dealPropertyValue(Calculator c, Object pro, Field field) throws Exception {
		Object obj = pro;
		
		int index = -1;
		
		// Cell-related values are resolved with the calculator: a ColumnRow becomes its cell value
		// and a formula is evaluated.
		if (pro instanceof ColumnRowRelated) {
			if (needConvert(pro, field)) {
				ColumnRow[] relateList = ((ColumnRowRelated) pro).getRelatedColumnRows();
				// With exactly one related cell and a conversion required, the index is the number
				// obtained by evaluating that cell's state description.
				if (relateList != null && relateList.length == 1) {
					index = GeneralUtils.objectToNumber(c.eval(relateList[0].stateDescription()), false).intValue();
				}
			}
			
			if (obj instanceof ColumnRow) {
				obj = c.resolveVariable(obj);
			} else if (obj instanceof FormulaProvider) {
				obj = c.evalValue(((FormulaProvider) obj));
				
			}
		}
		
		// Without an index but with a field, the value is converted by the field type's simple
		// name; for example an evaluated 42 for an Integer field becomes Integer 42 through its
		// string form. Otherwise the value and index are wrapped in a SubmitJobValue, where -1
		// means no index.
		if (index == -1 && field != null) {
			String type = field.getType().getSimpleName();
			
			if ("String".equals(type)) {
				return obj.toString();
			} else if ("Integer".equals(type)) {
				return new Integer(obj.toString());
			} else if ("Double".equals(type)) {
				return new Double(obj.toString());
			} else if ("Boolean".equals(type)) {
				return Boolean.valueOf(obj.toString());
			} else if ("Date".equals(type)) {
				return DateUtils.object2Date(obj, false);
			} else {
				return obj;
			}
		} else {
			return new SubmitJobValue(obj, index);
		}
		
	}

	private boolean needConvert(Object pro, Field field) {
		// True for a ColumnRow, or for a formula that is a single plain cell reference such as =A1
		// (not =$A$1 or =SUM(A1)). The field must also be absent or have a type name that contains
		// JobValue.
		return (pro instanceof ColumnRow || pro instanceof FormulaProvider && ((FormulaProvider)pro).getContent().matches("^=[a-zA-Z]+\\d+$")) && (field == null || field.getType().getName().contains("JobValue"));
	}
	
	/**
	 * 读取XML信息
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// Reading the element's attributes clears the map, so the properties that follow replace
		// any held before.
		if (reader.isAttr()) {
			this.getPropertyMap().clear();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if (tagName.equals("ClassAttr")) {
				String className = null;
				// A blank className attribute leaves the current class name untouched.
				if (StringUtils.isNotBlank(className = reader.getAttrAsString("className", null))) {
					this.setClassName(className);
				}
			} else if ("Property".equals(tagName)) {
				final String name = reader.getAttrAsString("name", null);

				// Property tags without a name are skipped.
				if (StringUtils.isNotBlank(name)) {
					reader.readXMLObject(new XMLReadable() {
						@Override
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode()) {
								String tagName = reader.getTagName();
								// A ColumnRow child stores a cell reference, with a missing column
								// or row defaulting to 0; an O child stores a general object.
								if ("ColumnRow".equals(tagName)) {
									int col = reader.getAttrAsInt("column", 0);
									int row = reader.getAttrAsInt("row", 0);
									AbstractClassJob.this.getPropertyMap().put(name, ColumnRow.valueOf(col, row));
								} else if ("O".equals(tagName)) {
									AbstractClassJob.this.getPropertyMap().put(name, GeneralXMLTools.readObject(reader));
								}
							}
						}
					});
				}
			}
		}
	}

	
	/**
	 * 将该对象以xml串的形式输出
	 * @param writer XMLPrintWriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (StringUtils.isNotBlank(this.getClassName())) {
			writer.startTAG("ClassAttr").attr("className", this.getClassName()).end();
		}

		for (Iterator it = this.getPropertyMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			Object value = entry.getValue();
						
			writer.startTAG("Property").attr("name", name);
			// Cell references are written as ColumnRow and every other value as a general object,
			// matching the two child tags readXML accepts.
			if (value instanceof ColumnRow) {
				StableXMLUtils.writeColumnRow(writer, (ColumnRow) value);
			} else {
				GeneralXMLTools.writeObject(writer, value);
			}
			
			writer.end();
		}
	}
	

	@Override
    public Object clone() throws CloneNotSupportedException {
		AbstractClassJob loopSubmitJob = (AbstractClassJob) super.clone();
		
		// The property map is copied so that the clone's properties can change on their own;
		// definedJob and fields stay shared through Object.clone.
		loopSubmitJob.propertyMap = StableUtils.cloneListMap(this.propertyMap);
		
		return loopSubmitJob;
	}
	
	/**
	 * 判断是否相等
	 * @param obj 比较的对象
	 * @return 是否相等
	 */
	@Override
    public boolean equals(Object obj){
		return obj instanceof AbstractClassJob
			   && ComparatorUtils.equals(((AbstractClassJob)obj).className, this.className)
			   && ComparatorUtils.equals(((AbstractClassJob) obj).propertyMap, this.propertyMap);
	}
	
	/**
	 * 哈希码
	 * @return 哈希
	 */
	@Override
    public int hashCode() {
		// Only the class name is hashed; jobs that are equal share it, so they hash alike.
		return AssistUtils.hashCode(this.className);
	}
}
