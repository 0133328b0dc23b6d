/*
 * Builds the data behind a tree selection widget and serves it to the browser as JSON nodes. The
 * data comes from one of three sources: per-level TreeNodeAttr entries that each hold a
 * dictionary, a single table dictionary whose rows form a recursive parent/child model, or a list
 * of LayerConfig entries handled by TreeComboboxData. createJSONData is the request entry point
 * and chooses between layer-config data, keyword filtering, ajax one-level loading and a full
 * direct load, based on request parameters. Current layer values are shared with formulas through
 * a "layerMap" kept in the session, pushed into the Calculator as a TreeLayerNameSpace and keyed
 * "LAYER1", "LAYER2" and so on. Cached models, cached node maps and paging counters are instance
 * fields that persist between requests, so the order of refresh, reset and load calls matters.
 */
package com.fr.form.ui;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.JQNode;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.RecursionDataModel;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.data.impl.TreeNodeWrapper;
import com.fr.form.data.DataBinding;
import com.fr.form.ui.concept.data.MultiSelectable;
import com.fr.form.ui.concept.data.ValueInitializer;
import com.fr.form.ui.filter.TreeComboBoxDataFilter;
import com.fr.form.ui.tree.LayerConfig;
import com.fr.form.ui.tree.TreeComboboxData;
import com.fr.form.ui.tree.TreeDataUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.general.NameObject;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.script.TreeLayerNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.springframework.util.CollectionUtils;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The flags in treeAttr, together with whichever data source is set, decide every JSON shape this
 * class produces. The data source is chosen through setNodeOrDict or readXML.
 */
public class TreeEditor extends DictContainedCustomWriteAbleEditor implements DataControl, MultiSelectable {
	/**
	 * Advertised by supportedEvents next to "afterinit" and "click".
	 */
	protected static final String EVENT_NODE_ADD = "nodeadd";
	/**
	 * Holds the selection flags: multiple selection, leaf-only selection, full-path return and
	 * ajax loading. Each of the matching getters and setters below delegates to it.
	 */
	protected TreeAttr treeAttr = new TreeAttr(false);
	/**
	 * Index i describes tree level i, with index 0 as the top layer. The array length is the depth
	 * that the traversal and hasChildrenForLayerBuild stop at.
	 */
	protected TreeNodeAttr[] treeNodeAttr;// 各层的树节点属性
	/**
	 * readXML appends each TreeNodeAttr it reads here and then rebuilds treeNodeAttr from the
	 * whole list, so the array always holds every layer read so far.
	 */
	private java.util.List treeNodeList = new ArrayList();// 树节点属性列表，读取XML时使用
	/**
	 * Read and written only through XML, the accessors and clone; no loading path here consults
	 * it.
	 */
	private boolean isAutoBuild = false;
	private TableData tableData;// 表数据集
	
	/**
	 * getNodeOrDict falls back to this only when no node attributes, table dictionary or layer
	 * mode are set.
	 */
	private Object nodeOrDict;
	
	/**
	 * May be null. createValueResult, getDataBindDefaultValue and writeXML each replace null with
	 * a new WidgetValue before using it.
	 */
	private ValueInitializer widgetValue;
	
	/**
	 * When true, hasChildrenForLayerBuild decides from the layer count alone and skips querying
	 * the next layer's dictionary.
	 */
	private boolean isPerformanceFirst = false;// 性能优先
	/**
	 * Top-level nodes kept by getFirstFloor until refreshAndGetFirstFloor clears them.
	 */
	private transient JQNode.QNode[] firstFloor;
	/**
	 * The whole layered tree, keyed by node id in depth-first insertion order. It is built once
	 * and cloned before each use. resetAllDictionary and refreshAndGetFirstFloor clear it, and so
	 * does a failure while reading a dictionary.
	 */
	private transient LinkedHashMap<String, JQNode.QNode> cacheNodeMap;
	
	/**
	 * When true, dependence, createJSONData, getModuleValue and createJSONDataByDefaultValue all
	 * take the LayerConfig path before looking at treeNodeAttr or the dictionary.
	 */
	private boolean isLayerBuild;
    /** 按树层级数据构建时的层级配置 */
    private List<LayerConfig> layerConfigs;

	/**
	 * Recursive row model for the dictionary mode. It is built lazily by getDataModel, replaced by
	 * refreshDataModel and dropped by createJSONConfig once joData has been sent.
	 */
	private RecursionDataModel cacheDataModel;
	// 分批加载的起始位置和条数
	private int start = 0;
	/**
	 * A value of 0 means no cap. initStartLimit overwrites it only when both request values parse.
	 */
	private int limit = 0;
	/**
	 * Counts nodes emitted across one recursive layered build, so a limit applies to the whole
	 * tree rather than to each parent. generatedFilterTreeData sets it back to 0.
	 */
	private int count = 0;
	
    public boolean isLayerBuild() {
		return isLayerBuild;
	}

	public void setLayerBuild(boolean isLayerBuild) {
		this.isLayerBuild = isLayerBuild;
	}

	public boolean isPerformanceFirst() {
		return isPerformanceFirst;
	}

	public void setPerformanceFirst(boolean isPerformanceFirst) {
		this.isPerformanceFirst = isPerformanceFirst;
	}

	/**
     * 函数关键字
     *
     * @return 树控件关键字
     */
    @Override
    public String getXType() {
        return "tree";
    }
    
    /**
     * 返回isLayerBuild为true付的分层配置
     *
     * @return 分层配置
     *
     */
    public List<LayerConfig> getLayerConfigs() {
		return layerConfigs;
	}

    /**
     * 设置分层配置, isLayerBuild 设置为ture的时候才有效
     *
     * @param layerConfigs 分层配置
     *
     */
	public void setLayerConfigs(List<LayerConfig> layerConfigs) {
		this.layerConfigs = layerConfigs;
	}

	/**
     * 支持的事件
     *
     * @return 可以支持的事件
     */
    public String[] supportedEvents() {
    	return new String[] {"afterinit", "click", EVENT_NODE_ADD};
    }

    public boolean isEditor (){
        return false;
    }

    public boolean hasDataOnInit() {
        return true;
    }

    public TreeAttr getTreeAttr() {
        return treeAttr;
    }

    public void setTreeAttr(TreeAttr treeAttr) {
        this.treeAttr = treeAttr;
    }

    public TreeNodeAttr[] getTreeNodeAttr() {
        return treeNodeAttr;
    }

    public void setTreeNodeAttr(TreeNodeAttr[] treeNodeAttr) {
        this.treeNodeAttr = treeNodeAttr;
    }
    
    @Deprecated
    public boolean isMultipleSelection() {
    	// Reads the same flag that supportMultiple, getDelimiter and the node builders use.
    	return treeAttr.isMultipleSelection();
    }

	public void setMultipleSelection(boolean multipleSelection) {
		treeAttr.setMultipleSelection(multipleSelection);
	}

	public boolean isSelectLeafOnly() {
		return treeAttr.isSelectLeafOnly();
	}

	public void setSelectLeafOnly(boolean selectLeafOnly) {
		treeAttr.setSelectLeafOnly(selectLeafOnly);
	}

	public boolean isReturnFullPath() {
		return treeAttr.isReturnFullPath();
	}

	public void setReturnFullPath(boolean returnFullPath) {
		treeAttr.setReturnFullPath(returnFullPath);
	}

	public boolean isAjax() {
		return treeAttr.isAjax();
	}

	public void setAjax(boolean ajax) {
		treeAttr.setAjax(ajax);
	}
	/**
	 * 返回控件依赖的参数名
	 * @param cal 计算器
	 * @return 依赖的参数名数组
	 */
	public String[] dependence(CalculatorProvider cal) {
		// Merges the parameter names of the default value, every per-level dictionary and the
		// table dictionary into a HashSet. Duplicates collapse and the returned order is not
		// defined.
		Set set = new HashSet();
		Collections.addAll(set, widgetValue == null ? new String[0] : widgetValue.dependence(cal));
		// In layer mode the returned names come only from the layer configurations; the set filled
		// above is not used.
		if (isLayerBuild) {
			return layerBuildDependence(cal);
		}
		if (treeNodeAttr != null) {
			int j = treeNodeAttr.length;
			for (int i = 0; i < j; i++) {
				Dictionary dictionary = treeNodeAttr[i].getDictionary();
				if (dictionary != null) {
					Collections.addAll(set, dictionary.dependence(cal));
				}
			}
		}

		if (this.dictionary != null) {
			Collections.addAll(set, this.dictionary.dependence(cal));
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	/**
	 * Returns the union of the data-model parameters of all layer configurations, or an empty
	 * array when there are none.
	 */
	private String[] layerBuildDependence(CalculatorProvider cal) {
		Set set = new HashSet();
		if (layerConfigs != null) {
			for (LayerConfig layerConfig : layerConfigs) {
				set.addAll(layerConfig.getDataModelParam(cal));
			}
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	public JSONArray createJSONData(SessionProvider cal, Calculator calculate, HttpServletRequest req) throws Exception {
		if (isLayerBuild()) {
			return createJSONDataByLayerBuild(calculate, req);
		}
		// Tree loads that share one session object run one at a time. That object also holds the
		// layerMap, which the paths below read and write.
		synchronized (cal) {
			// When tree_forceLoadComplete is true the ajax branch is bypassed, so even an ajax
			// tree returns every node in one response.
			boolean onlyLoadLeaf = WebUtils.getHTTPRequestBoolParameter(req,"tree_forceLoadComplete");// 是否强制完整加载
			// Any non-empty dataFilter takes precedence over both ajax and direct loading, and
			// every generated node is returned.
			if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "dataFilter"))) {
				return JQNode.QNode.createAllTreeNodes(generatedFilterTreeData(cal, calculate, req));
			}
			if (this.getTreeAttr().isAjax() && !onlyLoadLeaf) {
				return loadAjaxTreeData(cal, calculate, req);
			} else {
				return loadDirectTreeData(cal, calculate, req);
			}
		}
	}

	private JSONArray createJSONDataByLayerBuild(Calculator calculate, HttpServletRequest req) throws TableDataException, JSONException {
		JSONArray serverSideTreeData;
		// The lock is on the widget itself, so concurrent layer-mode builds for different sessions
		// are serialized.
		synchronized (this) {
			// On reload, the request's dependence values are pushed before the data is initialised
			// so the layer formulas can see them.
			if ("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))) {
				calculate.pushNameSpace(new FieldEditor.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req,
						"dependence")));
			}
			String filter = getFilter(req);
			// Works on clones of the layer configurations, and the request's filter text is passed
			// as given.
			TreeComboboxData data = new TreeComboboxData(cloneLayerConfig(), filter, treeAttr, isRemoveRepeat());
			data.init(calculate);
			serverSideTreeData = data.toJSONArray();
		}
		return serverSideTreeData;
	}

	/**
	 * Rebuilds the full layer data with no filter. It returns the submitted paths unchanged only
	 * when all of them are found, following the leaf-only rule; otherwise it returns null.
	 */
	private Object getModuleValueByLayerBuild(String[][] moduleV, Calculator cal) throws TableDataException {
		TreeComboboxData data = new TreeComboboxData(cloneLayerConfig(), "", treeAttr, isRemoveRepeat());
		data.init(cal);
		if (data.containsAllByViewOrModel(moduleV, treeAttr.isSelectLeafOnly())) {
			return moduleV;
		}
		return null;
	}

	/**
	 * Never returns null; a missing configuration list yields an empty list.
	 */
	private List<LayerConfig> cloneLayerConfig() {
		List<LayerConfig> list = new ArrayList();
		if (layerConfigs != null) {
			for (LayerConfig layerConfig : layerConfigs) {
				list.add((LayerConfig) layerConfig.clone());
			}
		}
		return list;
	}

	private String getFilter(HttpServletRequest req) {
		return WebUtils.getHTTPRequestParameter(req, "dataFilter");
	}

	/**
	 * Evaluates the default value and builds its JSON. The result is stored under the upper-cased
	 * widget name, or not stored at all when widgetName is null. As a side effect joData is set,
	 * and createJSONConfig later reads it. Any failure is logged and leaves jo without the entry.
	 */
	public void createValueResult(CalculatorProvider cal, JSONObject jo) {
		if (widgetValue == null) {
			widgetValue = new WidgetValue();
		}
		Object obj = widgetValue.executeResult(cal);
		JSONObject jsonDefaultValue;
		try {
			jsonDefaultValue = createJSONDataByDefaultValue(obj, cal);
			if (widgetName != null)
				jo.put(widgetName.toUpperCase(), jsonDefaultValue);
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}

	}

	/**
	 * Turns the evaluated default into text. For example, an FArray or Java array holding "a" and
	 * "b" becomes "a,b", a single value goes through objectToString, and null stays null.
	 */
	public String getDataBindDefaultValue(CalculatorProvider cal) {
		if (widgetValue == null) {
			widgetValue = new WidgetValue();
		}
		Object value = widgetValue.executeResult(cal);
		if (value == null) {
			return null;
		}
		if (value instanceof FArray) {
			StringBuilder result = new StringBuilder();
			processIterableValue(result, ((FArray) value).iterator());
			return result.toString();
		}
		if (value.getClass().isArray()) {
			StringBuilder result = new StringBuilder();
			// Spring's arrayToList also accepts arrays of primitives, so an int[] default is
			// joined the same way.
			processIterableValue(result, CollectionUtils.arrayToList(value).iterator());
			return result.toString();
		}
		return GeneralUtils.objectToString(value);
	}

	/**
	 * Puts a comma only between elements, never after the last one. Each element's toString is
	 * used as is.
	 */
	private void processIterableValue(StringBuilder result, Iterator iterator) {
		for (; iterator.hasNext(); ) {
			result.append(iterator.next().toString());
			if (iterator.hasNext()) {
				result.append(",");
			}
		}
	}

	public JSONObject createJSONConfig(Repository ssid, Calculator cal, NodeVisitor nv) throws JSONException {
		// Starts from the shared widget configuration and adds the tree-specific flags on top of
		// it.
		JSONObject jo = super.createJSONConfig(ssid, cal, nv);// 获取公共配置
		jo.put("render", true);
		jo.put("autoMode", true);
		jo.put("mode", "remote");
		jo.put("async", this.treeAttr.isAjax());
		jo.put("mutiSelection", treeAttr.isMultipleSelection());
		//将选择的值of多个时的分隔符添加至TreeEditor config
		jo.put("delimiter", getDelimiter());

		jo.put("selectLeafOnly", treeAttr.isSelectLeafOnly());
		jo.put("returnFullPath", treeAttr.isReturnFullPath());
		jo.put("isLayerBuild", isLayerBuild());

		String[] dependence = dependence(cal);
		if (!ArrayUtils.isEmpty(dependence)) {
			jo.put("dependence", dependence);
		}
		// joData is sent at most once, as controlAttr. It is cleared together with cacheDataModel,
		// so a later config does not repeat stale default data and the next data request rebuilds
		// the row model.
		if(joData != null) {
			jo.put("controlAttr", joData);
			joData = null;
			cacheDataModel = null;
		}
		if(nv != null) {
			// Hands the finished config to the visitor under the key "needcache".
			nv.visit("needcache", jo);
		}
		return jo;
	}

	/**
	 * Multiple selection joins values with ";", single selection with ",".
	 */
	private String getDelimiter() {
		return treeAttr.isMultipleSelection()? ";" : ",";
	}

	private JSONObject joData;
	/**
	 * 为默认值创建JSon数据
	 * @param defaultValue 默认值
	 * @param cal 计算提供者
	 * @return JS数据的JS树对象
	 * @throws Exception 未能顺利创建默认JS树对象
	 */
	private JSONObject createJSONDataByDefaultValue(Object defaultValue, CalculatorProvider cal) throws Exception {
		// Assigned to the field rather than a local variable so that createJSONConfig can forward
		// it.
		joData = JSONObject.create(); // 这里JO表示JSon OBJECT的简写表述
		joData.put( "value", (defaultValue == null)? "" : defaultValue );
		// With no usable default only the value key is sent, with "" standing in for null, and no
		// tree data is built.
		if (defaultValue == null || defaultValue.toString().length() == 0) {
			return joData;
		}

		// Layer mode sends the whole unfiltered layer data and adds no dependence map.
		if (isLayerBuild) {
			TreeComboboxData data = new TreeComboboxData(cloneLayerConfig(), "", getTreeAttr(), isRemoveRepeat());
			data.init(cal);
			JSONArray jsonData = data.toJSONArray();
			joData.put("data", jsonData);
			return joData;
		}
		
		// Other modes build the direct tree data using the default value as filterValue, an empty
		// keyword and a fresh layerMap, so the session's layer values play no part.
		List qnodes = generatedDirectTreeData(new HashMap(), cal, "", defaultValue, null);
		JSONArray treeNodes = JQNode.QNode.createTreeNode(qnodes, isAjax());
		joData.put("data", treeNodes);

		// Names from the default value appear again inside dependence(cal). Repeated names end up
		// on the same upper-cased key, each evaluated as "$name".
		String[] dependences = ArrayUtils.addAll(widgetValue.dependence(cal), dependence(cal));
		if(dependences.length > 0) {
			JSONObject parameters = new JSONObject();
			for (int i = 0; i < dependences.length; ++i) {
				parameters.put(dependences[i].toUpperCase(), cal.evalValue("$"+dependences[i]));
			}
			joData.put("dependence", parameters);
		}
		return joData;
	}

	
	/**
     * ajax加载节点数据
     *
     * @param sessionID  ssid
     * @param calculator cal
     * @param req        参数
     * @return JSON数组
     * @throws Exception 加载TreeEditor节点数据错误时抛出
     */
    private JSONArray loadAjaxTreeData(SessionProvider sessionID, Calculator calculator, HttpServletRequest req) throws Exception {
        // A node id such as "1-3" lists child positions from the root down, so its segment count
        // is the level being expanded. "1-3" gives level 2, and a missing id gives level 0, the
        // root layer.
        String idString = WebUtils.getHTTPRequestParameter(req, "id");
        String value = WebUtils.getHTTPRequestParameter(req, "value");
        String parentValues = WebUtils.getHTTPRequestParameter(req, "parent_values");
        int level= 0;
        if(idString != null) {
        	level= idString.split("-").length;
        }
        
        // Layer values are registered before the dependence values are pushed, so both are visible
        // while the node dictionaries are read.
        createData(value, sessionID, level, idString, parentValues, calculator); 

        final String dep = WebUtils.getHTTPRequestParameter(req, "dependence");
        FieldEditor.DependenceNameSpace space = new FieldEditor.DependenceNameSpace(dep);
        // The dependence name space lives only for the node load and is removed in finally, even
        // when loading fails.
        calculator.pushNameSpace(space);
        try{
	        return loadAjaxTreeNode(sessionID, idString, value, level, calculator, req);
        } finally{
        	calculator.removeNameSpace(space);
        }
    }

	private void createData(String value, SessionProvider sessionID, int level, String idString,
	                        String parentValues, Calculator calculator) throws JSONException {
		// Without a clicked value nothing is recorded and no layer name space is pushed.
		if(value !=null) {
			Map layerMap = (Map) sessionID.getAttribute("layerMap");
			if (layerMap == null) {
				layerMap = new HashMap();
				sessionID.setAttribute("layerMap", layerMap);
			}
			// Worked example: id "1-3", value "B", parent_values ["A"] gives level 2, so LAYER2
			// becomes B. The loop then stores "1" -> A and sets LAYER1 to A.
			layerMap.put("LAYER"+level, value);

			// Root requests carry no id and so have no ancestors to record.
			if(idString != null) {
				JSONArray array = JSONArray.create();
				// parent_values is parsed only when it looks like a bracketed JSON array; anything
				// else leaves the array empty.
				if (parentValues != null && parentValues.startsWith("[") && parentValues.endsWith("]"))
					array = new JSONArray(parentValues);
				// Runs once per ancestor level, level-1 times in all. For each ancestor it
				// rebuilds the ancestor's id prefix, such as "1" and then "1-3".
				for (int i = 0; i < level - 1; i++) {
					String[] strArray = idString.split("-");
					strArray = ArrayUtils.subarray(strArray, 0, i + 1);
					// When parent_values is shorter than the path, LAYERn falls back to whatever
					// an earlier request stored under that id prefix in the session map.
					if (i < array.length())
						layerMap.put(StableUtils.join(strArray, "-"), array.get(i));
					layerMap.put("LAYER" + (i + 1), layerMap.get(StableUtils.join(strArray, "-")));
				}
			}
            
			// Formulas in the layer dictionaries read LAYERn values through this name space, which
			// wraps the live session map, so later writes to the map are visible.
			calculator.pushNameSpace(new TreeLayerNameSpace(layerMap));
		}
	}

	/**
     * 加载由树节点属性构成的节点数据
     *
     * @param sessionID  ssid
     * @param idString   id
     * @param value      当前值
     * @param level      当前层数
     * @param calculator cal
     * @param req        参数
     * @return 树构成的JSON数组
     * @throws Exception 构造ajaxTree节点数据失败时抛出
     */
    private JSONArray loadAjaxTreeNode(SessionProvider sessionID, String idString, String value, int level, Calculator calculator, HttpServletRequest req)
            throws Exception {
    	// Paging values left over from earlier requests stay in force when this request omits
    	// them.
    	this.initStartLimit(req);
    	// Per-level node attributes win over the table dictionary. With neither set, the result is
    	// null.
    	if(getTreeNodeAttr() != null) {
	        return loadAjaxTreeNodeByLayerBuild(sessionID, idString, level, calculator, req);
    	} else if(getDictionary() != null){
    		return loadAjaxTreeNodeByAutoBuild(idString, value, calculator, req);
    	}
        return null;
    }

	private JSONArray loadAjaxTreeNodeByLayerBuild(SessionProvider sessionID, String idString,
			int level, Calculator calculator, HttpServletRequest req) throws Exception {
		// A level at or past the last configured layer has no children to load.
		if(level >= this.getTreeNodeAttr().length) {
		    return null;
		}
		// Because level counts the parent's id segments, the attribute at that index describes the
		// children being loaded.
		TreeNodeAttr temp = getTreeNodeAttr()[level];
		java.util.List nodes = new ArrayList();
		produceAjaxTreeNode(sessionID, temp, idString, level, nodes, calculator, req);
	
		return JQNode.toJSONArray(nodes);
	}
    
	/**
	 * Built once and reused until refreshDataModel replaces it or createJSONConfig clears it.
	 */
	private RecursionDataModel getDataModel(CalculatorProvider cal) {
		if(cacheDataModel == null) {
			cacheDataModel = createDataModel(cal);
		}
		return cacheDataModel;
	}

	/**
	 * Uses the model directly when the table data already yields a RecursionDataModel. Otherwise
	 * it looks through a NameTableData for a RecursionTableData to take the mark columns from. Any
	 * other case gives an empty model with column indexes 0 and 0.
	 */
	private RecursionDataModel createDataModel(CalculatorProvider cal) {
		if(getDictionary() == null) {
			return new RecursionDataModel(DataModel.EMPTY_DATAMODEL,0,0);
		}
        TableData td = getDictionary().getTableData();
        DataModel dataModel = td.createDataModel((Calculator)cal);
        if(dataModel instanceof RecursionDataModel) {
        	return (RecursionDataModel) dataModel;
        }
        TableData dataSet=null;
		if (td instanceof NameTableData) {
			dataSet = ((NameTableData) td).getTableData();
			// A NameTableData that has no resolved table yet is asked to create one with the
			// current calculator.
			if (dataSet == null)
				dataSet = ((NameTableData) td).createTableData((Calculator) cal);
		}
		return createRecursionDataModel(dataSet instanceof RecursionTableData ? (RecursionTableData) dataSet : null, dataModel);
	}

	/**
	 * Mark and parent-mark columns are resolved by name first, then by the index text treated as a
	 * column name, and finally by parsing that text as an integer. For example, an empty name with
	 * index 2 finds no column called "2" and ends up as 2.
	 */
	private RecursionDataModel createRecursionDataModel(
			RecursionTableData recursionTableData, DataModel dataModel) {
		if(recursionTableData == null) {
			return new RecursionDataModel(DataModel.EMPTY_DATAMODEL,0,0);
		} 
		String fieldName = recursionTableData.getMarkFieldName();
		String fieldIndex = recursionTableData.getMarkFieldIndex()+"";
		String parentFieldIndex = recursionTableData.getParentmarkFields();
		String parentFieldName = recursionTableData.getParentmarkFieldName(); 
		int index = -1;
		int parentIndex = -1;
		if(StringUtils.isNotEmpty(fieldName)) {
			index = getIndexByColumnName(dataModel, fieldName);
		} else {
			index = getIndexByColumnName(dataModel, fieldIndex);
		}
		
		if(StringUtils.isNotEmpty(parentFieldName)) {
			parentIndex = getIndexByColumnName(dataModel, parentFieldName);
		} else {
			parentIndex = getIndexByColumnName(dataModel, parentFieldIndex);
		}
		// A failed parse leaves -1, and that value is passed to RecursionDataModel as it is.
		if(index == -1) {
			try {
				index = Integer.parseInt(fieldIndex);
			} catch (Exception e) {
				index = -1;
			}
		}
		if(parentIndex == -1) {
			try {
				parentIndex = Integer.parseInt(parentFieldIndex);
			} catch (Exception e) {
				parentIndex = -1;
			}
		}
		return new RecursionDataModel(dataModel, index, parentIndex);
	}
	/**
	 * 通过字段名取得对应的列索引
	 * 
	 * @param dataModel 数据模型
	 * @param fieldName 字段名
	 * @return 第几列 ，从0开始
	 */
	private int getIndexByColumnName(DataModel dataModel, String fieldName) {
		try {
			int columnCount = dataModel.getColumnCount();
			for (int i = 0; i < columnCount; i++) {
				if (ComparatorUtils.equals(dataModel.getColumnName(i), fieldName)) {
					return i;
				}
			}
		} catch (Throwable e) {
			return -1;
		}
		return -1;
	}
	/**
	 * 数据模型刷新的判断
	 * 
	 * @param req 请求
	 * @param checkReload 是否检查Reload
	 * @return 是否需要刷新DataModel
	 */
	private boolean shouldRefreshDataModel(HttpServletRequest req, boolean checkReload) {
		// 只有 刷新 或者 dependence有值 的时候刷新数据
		if (checkReload && "true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req,"reload"))) {
			return true;
		} 
		String dependence = WebUtils.getHTTPRequestParameter(req,"dependence");
		if(dependence == null) {
			return false;
		}
		return new JSONObject(dependence).length() > 0;
	}
	/**
	 * 刷新数据模型
	 * 
	 * @param calculator 计算器
	 */
	private void refreshDataModel(CalculatorProvider calculator) {
		// Replaces the cache unconditionally. Callers decide when through shouldRefreshDataModel.
		cacheDataModel = createDataModel(calculator);
	}

    /**
     * Lists the children of one node in the dictionary mode. It keeps rows whose value path is
     * exactly level+1 deep and whose entry at level-1 equals the mark id of the parent row found
     * by its text.
     */
    private JSONArray loadAjaxTreeNodeByAutoBuild(String idString, String value, final Calculator cal, HttpServletRequest req) throws Exception {
		java.util.List list = new ArrayList();
        int level = idString != null ?  idString.split("-").length : 0; // 当前要展开的层数
		TableDataDictionary dic = getDictionary();
		// Reload is considered only for root requests, the ones without an id. Deeper requests
		// refresh only when dependence values are present.
		if(shouldRefreshDataModel(req, idString == null)){
			refreshDataModel(cal);
		}
		final RecursionDataModel dataModel = getDataModel(cal);
		Object[][] valuePath = dataModel.getValuePath();
		// Counts matched rows only, so siblings get ids 1..n under the parent id no matter where
		// they sit in the table.
		int nodeID = 1;
		// 取得上级层对应好的"id值"
		Object moduleId = getIDByValue(dic, value, cal);

		int len = dataModel.getRowCount();
		 for (int i = 0; i < len; i++) {
			// The parent is identified by the text the client sent back, through getIDByValue. If
			// two rows share that text, the first one decides.
			if(needToAddNode(valuePath[i], level, moduleId)) {
				String id = idString == null ? 
						nodeID + "" : idString + "-" + nodeID;
		        int valueIdx = dic.getValueColumnIndex(dataModel);
				// The node text comes from the key column and the node value from the value
				// column.
				String text = GeneralUtils.objectToString(dataModel.getValueAt(i, dic
						.getKeyColumnIndex(dataModel)));
				String _value = GeneralUtils.objectToString(dataModel.getValueAt(i,
                        valueIdx));
				boolean hasChildren = dataModel.hasChildren(i);
				
				list.add(new JQNode(id, text, _value, hasChildren));
				nodeID++;
			}
		}
		// When start is at or beyond the number of matched nodes, an empty array is returned.
		// Otherwise every matched node is returned.
		if (start >= list.size()) {
			return JSONArray.create();
		}
		return JQNode.toJSONArray(list);
	}
	/**
	 * 初始化开始和结束
	 * 
	 * @param req HTTP请求
	 */
	private void initStartLimit(HttpServletRequest req) {
		// 下面两个参数是用于分批加载
        String startIndex = WebUtils.getHTTPRequestParameter(req, "startIndex");
        // If startIndex parses but limitIndex does not, start is updated while limit keeps its
        // previous value.
        String limitIndex = WebUtils.getHTTPRequestParameter(req, "limitIndex");
        try {
        	start = Integer.parseInt(startIndex);
        	limit = Integer.parseInt(limitIndex);
		} catch (Exception e) {
			// 参数缺失或非数字时保留原值
		}
	}

	/**
	 * Level 0 accepts any row whose path count from getNotNullLength is 1. Deeper levels also
	 * require the path entry just above the new level to equal the parent's id.
	 */
	private boolean needToAddNode(Object[] path, int level, Object parentId) {
		return RecursionDataModel.getNotNullLength(path) == level + 1 &&
				(level == 0 || ComparatorUtils.equals(path[level - 1], parentId));
	}

	/**
	 * 根据value查找对应好的id(the markfield value)
	 * @param dic 数据字典
	 * @param value 树型值
	 * @param cal 计算器
	 * @return 节点IDs对应的对象
	 * @throws Exception 读取数据出错时抛出
	 */
	private Object getIDByValue(TableDataDictionary dic, String value, final Calculator cal) throws Exception {
		// Scans rows in order for the first one whose key-column value equals value and returns
		// that row's mark-field value. It returns null for a null value or when nothing matches.
		if(value == null) {
			return null;
		}
		RecursionDataModel dataModel = getDataModel(cal);
		int rowCount = dataModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if(ComparatorUtils.equals(value,
					dataModel.getValueAt(i,dic.getKeyColumnIndex(dataModel)))) {
				return dataModel.getValueAt(i, dataModel.getMarkField());
			}
		}

		return null;
	}

	/**
     * 产生一个ajax数据节点
     *
     * @param sessionID  ssid
     * @param ta         节点属性
     * @param parentId   父节点
     * @param level      被加载的层数
     * @param list       数据列表
     * @param calculator cal
     * @param req        参数
     * @throws Exception 产生节点失败时抛出
     */
    private void produceAjaxTreeNode(SessionProvider sessionID, TreeNodeAttr ta, String parentId,
                                     int level, java.util.List list, Calculator calculator, HttpServletRequest req) throws Exception {
    	ParameterMapNameSpace space = null;
    	FieldEditor.DependenceNameSpace d = null;
    	// Only a reload brings in the original session parameters and the dependence values.
    	// Without a reload both variables stay null.
    	if("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req,"reload"))) {
	    	space = ParameterMapNameSpace.create(sessionID.getOriginalParameterMap());
			d = new FieldEditor.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
	        calculator.pushNameSpace(space);
	        calculator.pushNameSpace(d);
    	}

        // The dictionary is reset before its entries are read; every dictionary read in this class
        // follows the same reset-then-entrys order.
        ta.getDictionary().reset();
        Iterator iterator = ta.getDictionary().entrys(calculator);
        // 把过滤条件得到.
        Condition condition = ta.getDictionary().getCondition();
        
        // A map created here is stored in the session, so LAYERn values written during this load
        // remain for later requests.
        Map layerMap = (Map) sessionID.getAttribute("layerMap");
        if(layerMap == null) {
        	layerMap = new HashMap();        
        	sessionID.setAttribute("layerMap", layerMap);
        }
        produceAjaxTreeNodeIntoList(list, iterator, layerMap, level, condition, parentId, calculator);
        // Removes the name spaces in the order they were pushed.
        calculator.removeNameSpace(space); 
        calculator.removeNameSpace(d);
    }

	/**
	 * Paging for ajax layer loading. Entries whose model and view are both null are skipped
	 * without using an id. limit caps the nodes emitted by this call (addedCount), and start skips the
	 * first start counted entries. Condition-filtered entries do not advance id; entries skipped
	 * by start do.
	 */
	private void produceAjaxTreeNodeIntoList(java.util.List list, Iterator iterator,
			Map layerMap, int level, Condition condition, String parentId, Calculator calculator) throws Exception {
		// Example without repeat removal: start 2, limit 3, six unfiltered entries. Entries 1 and
		// 2 are skipped, entries 3 to 5 are emitted with ids 3, 4 and 5, and the loop stops when
		// it reaches entry 6.
		int id = 1;
		int count = 0;
		// Repeat detection is local to this one parent's children.
		Set nodeSet = new HashSet();
		int addedCount = 0;
		while(iterator.hasNext()) {
		    Dictionary.MV mv = (Dictionary.MV)iterator.next();
		    Object text = mv.getModel();
		    Object value = mv.getView();
		    if(text == null && value == null) {
		    	continue;
		    }
		    // The cap is checked before the condition, so the loop stops at the next non-empty
		    // entry once limit nodes have been added.
		    if(limit != 0 && addedCount >= limit) {// 分批加载时每次最多取limit条
		    	break;
		    }
			// The entry's text is written into the shared map before the condition and
			// hasChildrenForLayerBuild run, so both see the current node as LAYER(level+1).
			layerMap.put("LAYER" + (level + 1), text);
			if(condition != null && !condition.eval(text, calculator)) {
				continue;
			}
		    // The id is the entry's position among entries that pass the condition. A level-0
		    // entry becomes "3", and under parent "1-2" it becomes "1-2-3".
		    String childID = null;
		    if(level == 0) {
		    	childID = "" + id;
		    } else {
		    	childID = parentId + "-" + id;
		    }
		    // Repeats are decided by MV equality. With removal on, start is compared with the
		    // number of distinct entries seen, and a repeated entry still advances id.
		    if(isRemoveRepeat()) {
			    if(!nodeSet.contains(mv)) {
			    	nodeSet.add(mv);
			    	if(nodeSet.size() > start) {
			    		list.add(new JQNode(childID,
			    				FieldEditor.toJSONString(text),
			    				FieldEditor.toJSONString(value), hasChildrenForLayerBuild(calculator, level, layerMap)));
			    		addedCount++;
			    	}
			    } 
		    } else {
		    	// Without repeat removal, every entry that passes the condition counts toward
		    	// start.
		    	count++;
		    	if(count > start) {
		    		list.add(new JQNode(childID,
		    				FieldEditor.toJSONString(text),
		    				FieldEditor.toJSONString(value), hasChildrenForLayerBuild(calculator, level, layerMap)));
		    		addedCount++;
		    	}
		    }
		    
		    id++;
		}
	}
    
	/**
	 * Example with three layers: level 2 is the last layer, so it returns false at once. For
	 * shallower levels, unless performance-first is set, it reports children only if the next
	 * layer's dictionary yields an entry with the current layer values in scope.
	 */
	protected boolean hasChildrenForLayerBuild(Calculator calculator, int level, Map layerMap) {
		if(isPerformanceFirst()) {
			return this.treeNodeAttr.length != level + 1; // 不是叶子节点
		}
		// 如果是叶子节点, 直接走false.
		if(this.treeNodeAttr.length == level + 1) {
			return false; 
		}
		// The layer values are pushed only for the look-ahead and removed in finally.
		TreeLayerNameSpace space = new TreeLayerNameSpace(layerMap);
		calculator.pushNameSpace(space);
		TreeNodeAttr next = this.getTreeNodeAttr()[level + 1];
		try {
			// 先reset
			next.getDictionary().reset();
			// Reading a single entry is enough; the rest of the next layer is not evaluated.
			if(next.getDictionary().entrys(calculator).hasNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			// 发生异常时按有子节点处理
			return true;
		} finally {
			calculator.removeNameSpace(space);
		}
	}

	/**
     * 直接加载全部树节点数据
     *
     * @param SessionID    会话提供者
     * @param cal          上下文提供者
     * @param req          参数
     * @return 加载树的Json数据数组
     * @throws Exception 加载树出现异常时抛出
     */
    public JSONArray loadDirectTreeData(SessionProvider SessionID, CalculatorProvider cal, HttpServletRequest req) throws Exception {
        // Pushes the original session parameters first and the dependence values second, and
        // removes them in reverse order after the build.
        final String dep = WebUtils.getHTTPRequestParameter(req, "dependence");
        ParameterMapNameSpace space = ParameterMapNameSpace.create(SessionID.getOriginalParameterMap());
		FieldEditor.DependenceNameSpace d = new FieldEditor.DependenceNameSpace(dep);
        cal.pushNameSpace(space);
        cal.pushNameSpace(d);

		// A reload, or any non-empty dependence, rebuilds the row model before nodes are
		// generated.
		if (shouldRefreshDataModel(req, true)) {
			refreshDataModel(cal);
		}

		// If the session has no map, a local one is used and is not stored back.
		Map layerMap = (Map) SessionID.getAttribute("layerMap");
        if(layerMap == null) {
        	layerMap = new HashMap();
        }
		java.util.List list = generatedDirectTreeData(layerMap, cal, "", null, null);
		cal.removeNameSpace(d);
        cal.removeNameSpace(space);
        // Every node is returned with the async flag false, because this path delivers the
        // complete tree.
        return JQNode.QNode.createTreeNode(list, false);
    }
    /**
     * 树的第一层的处理
     * <p/>
     * 前台快速渲染的时候，用Tree渲染和原来一样，其他事件发生时，只用加载第一层
     *
     * @param cal   上下文提供者
     * @param req   参数
     * @return 树的第一层的数据JSON数组
     * @throws Exception 处理第一层是出现异常抛出
     */
    public JQNode.QNode[] getFirstFloor(CalculatorProvider cal, HttpServletRequest req) throws Exception {
        // Computed once. Later calls return the same array until refreshAndGetFirstFloor clears
        // it.
        if (firstFloor == null) {
            java.util.List root = new ArrayList();
            List allTreeData = generatedDirectTreeData(new HashMap(), cal, "", null, req);
            for (int i = 0, len = allTreeData.size(); i < len; i++) {
                JQNode.QNode node = (JQNode.QNode) allTreeData.get(i);
                String parentId = node.getParentID();
                // Root nodes carry the parent id "0". It is the id the layered build starts from
                // and the root marker in the dictionary rows.
                if ("0".equals(parentId)) {
                    root.add(node);
                }
            }
            firstFloor = (JQNode.QNode[]) root.toArray(new JQNode.QNode[root.size()]);
        }
        return firstFloor;
    }

	/**
	 * Layered trees report their attribute count. Dictionary trees report the width of the first
	 * value-path row. Anything else, including a data error, gives 0.
	 */
	public int getTreeFloorCount(CalculatorProvider cal) {
		if(getTreeNodeAttr() != null) {
			return getTreeNodeAttr().length;
		}

		if(getDictionary() != null) {
			RecursionDataModel dataModel = getDataModel(cal);
			try {
				Object[][] valuePath = dataModel.getValuePath();
				return valuePath.length == 0 ? 0 : valuePath[0].length;
			} catch (TableDataException e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		return 0;
	}

    /**
     * 重新获取并刷新第一层
     *
     * @param cal   上下文提供者
     * @param req   参数
     * @return 返回树的第一层Json数组
     * @throws Exception 刷新和获取第一层的上下文异常时抛出
     */
    public JQNode.QNode[] refreshAndGetFirstFloor(CalculatorProvider cal, HttpServletRequest req) throws Exception {
        // Both caches must be cleared; clearing only firstFloor would rebuild the roots from the
        // stale node map.
        firstFloor = null;
        cacheNodeMap = null;
        return getFirstFloor(cal, req);
    }

    /**
     * 产生直接加载的树数据
     *
	 * @param layerMap 层级对应关系的map值
     * @param cal      上下文提供者
     * @param keyWord  过滤的文本
     * @param filterValue  这个值,可能是唯一值或数组.
     * @param req      参数
     * @return 直接加载树节点的Json数列表
     * @throws Exception 生成直接加载的树出现上下文异常时抛出
     */
    private java.util.List<JQNode.QNode> generatedDirectTreeData(Map layerMap, CalculatorProvider cal, String keyWord, Object filterValue, HttpServletRequest req) throws Exception {
        // Layered trees are built once into cacheNodeMap and then filtered on a clone. The result
        // is either all cloned nodes in depth-first order or an empty list when nothing matched.
        java.util.List list = new ArrayList();
        if (getTreeNodeAttr() != null) {
            if (cacheNodeMap == null) {
                cacheNodeMap = new LinkedHashMap<String, JQNode.QNode>();
                // The layerMap passed in matters only on this first build; later calls reuse the
                // cached nodes whatever map they pass.
                traversalTreeDataByLayerBuild(layerMap, cal, "0", 0, new HashSet(), 0, new HashSet(), cacheNodeMap);
            }

            //避免污染缓存对象，生成一份新的对象
            Map<String, JQNode.QNode> nodeMap = TreeDataUtils.cloneTreeNodeMap(cacheNodeMap);

            return findNodeAndExpandForTraversal(nodeMap, keyWord, filterValue) ? new ArrayList<JQNode.QNode>(nodeMap.values()) : new ArrayList<JQNode.QNode>(0);
        } else if (getDictionary() != null) {// 字典方式
            traversalTreeDataByAutoBuild(cal, list, keyWord, filterValue);
        }

        // On mobile devices with a keyword, non-expanded nodes are removed. The layered branch has
        // already returned, so only dictionary trees reach this step.
        if(StringUtils.isNotEmpty(keyWord) && req != null && WebUtils.getDevice(req).isMobile()){
            Iterator<JQNode.QNode> iter = list.iterator();
            while(iter.hasNext()){
                JQNode.QNode node = iter.next();
                if(!node.isExpand()){
                    iter.remove();
                }
            }
        }

        return list;
    }

	/**
     * 根据过滤条件：dataFilter 生成节点的数据
     *
	 * @param sessionID 会话提供者
     * @param cal       上下文提供者
     * @param req       参数
     * @return 根据过滤条件：dataFilter ajax加载一次，节点的数据
     * @throws Exception 直接加载过滤的树节点数据出错是抛出，考虑模板无效或上下文无效
     */
	private java.util.List<JQNode.QNode> generatedFilterTreeData(SessionProvider sessionID, Calculator cal, HttpServletRequest req) throws Exception {
		// Paging is re-read and count zeroed, so the limit check in the layered build starts from
		// zero for this request.
		this.initStartLimit(req);
		String filter = WebUtils.getHTTPRequestParameter(req, "dataFilter");
		this.count = 0;
		// 只有 刷新 并且 dependence有值 的时候刷新数据
		if("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req,"reload"))) {
			resetAllDictionary();
			if(shouldRefreshDataModel(req, false)) {
				String dep = WebUtils.getHTTPRequestParameter(req,"dependence");
				FieldEditor.DependenceNameSpace d = new FieldEditor.DependenceNameSpace(dep);
				cal.pushNameSpace(d);
				refreshDataModel(cal);
			}
		}
		// With a non-empty filter the layers start from an empty map rather than the session's.
		return generatedDirectTreeData(initLayerMap(filter, sessionID), cal, filter, null, req);
	}
    /**
     * 取得层级对应关系的map，有过滤文本时返回新的空map
     * @param keyWord 过滤的文本
     * @param sessionID 会话提供者
     * @return 层级对应关系的map
     */
    protected Map initLayerMap(String keyWord, SessionProvider sessionID) {
        // A keyword search gets a new, empty map. Otherwise the session's map is returned, or a
        // new unstored map when the session has none.
        if (StringUtils.isNotEmpty(keyWord)) {
            return new HashMap();
        }
        Map layerMap = (Map) sessionID.getAttribute("layerMap");
        if (layerMap == null) {
            layerMap = new HashMap();
        }
        return layerMap;
    }

	/**
	 * 重置所有数据字典，并清空节点缓存.
	 */
    private void resetAllDictionary() {
		// Every layer dictionary, the node cache and the table dictionary are reset together, so
		// the next load reads fresh entries and builds a new tree.
		if(treeNodeAttr != null) {
			int length = treeNodeAttr.length;
			for (int i = 0; i < length; i++) {
				treeNodeAttr[i].getDictionary().reset();
			}
		}
		cacheNodeMap = null;
		Dictionary dictionary = getDictionary();
		if(dictionary != null) {
			dictionary.reset();
		}
	}

	/**
	 * Depth-first build of the whole layered tree into nodeMap, one TreeNodeAttr dictionary per
	 * level; recursion stops when level equals the number of layers. layerMap keys are "LAYERn"
	 * ("LAYER1" for the top layer), as the other readers of the map use. set removes repeated texts among
	 * the children of one parent only; nodeSet is shared by the whole traversal.
	 */
	private void traversalTreeDataByLayerBuild(Map layerMap, CalculatorProvider cal, String parentId,
									int level, Set nodeSet, int parentCount, HashSet set, Map<String, JQNode.QNode> nodeMap) throws Exception {
		if(level == treeNodeAttr.length) {
			return;
		}
		int childID = 1;
		Dictionary dic = treeNodeAttr[level].getDictionary();
		// Each visit to a level resets its dictionary, so every parent re-evaluates its children
		// with its own layer values.
		dic.reset();
		Calculator calculator = (Calculator) cal.asInstance();
		Iterator iterator;
		Object text = null;
		try {
			// A failed read clears both caches before rethrowing, so the next request tries to
			// build again.
			iterator = dic.entrys(calculator);
		} catch(Exception e) {
			cacheNodeMap = null; // 在加载树的时候发生错误，需要清空cacheNodeMap，否则树只会加载一次，之后就没有值了.
			cacheDataModel = null;
			throw e;
		}
		Condition condition = dic.getCondition();
		while(iterator.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV)iterator.next();
			// count is shared across the whole traversal. Returning here ends this level, and
			// every enclosing level stops at its own next check.
			if(limit != 0 && count >= limit) {
				return;
			}
			text = mv.getModel();
			// Repeated texts under one parent are skipped before the condition runs and without
			// using a child id.
			if(set.contains(text)) {
				continue;
			}
			set.add(text);
			layerMap.put("LAYER" + (level + 1), text);
			TreeLayerNameSpace space = new TreeLayerNameSpace(layerMap);
			// This name space serves only the condition and is removed before the child layer
			// pushes its own.
			cal.pushNameSpace(space);
			Object value = mv.getView();
			if(condition != null && !condition.eval(text, cal)) {
				cal.removeNameSpace(space);
				continue;
			}
			// The last attribute index marks leaf nodes, which are created without the
			// has-children flag.
			boolean isLeaf = level >= treeNodeAttr.length - 1;//判断是否为叶子节点

			// The builder's parameters are declared in text, value order while value, text is
			// passed. traversalTreeNode reverses them again when it creates the QNode, so the node
			// gets the model object first and the view second.
			TreeDataBuilder builder = new TreeDataBuilder(count, parentCount, level, childID, parentId, isMultipleSelection(), value, text);
			builder.traversalTreeNode(isRemoveRepeat(), nodeSet, mv, start, isLeaf, nodeMap);
			// The builder's running total becomes the new shared count.
			count = builder.count;
			cal.removeNameSpace(space);
			// Children are visited even when this node was not created, whether because it was a
			// repeat or fell before start. Their parent id is builder.id either way.
			traversalChildLayer(layerMap, cal, level, nodeSet, builder, nodeMap);
			// Advances only for entries that passed the repeat and condition checks, so sibling
			// ids stay consecutive.
			childID++;
		}
	}

	/**
	 * Each parent gets a fresh repeat set for its children. builder.repeatCount is passed on as
	 * the children's starting count.
	 */
	private void traversalChildLayer(Map layerMap, CalculatorProvider cal, int level, Set nodeSet, TreeDataBuilder builder, Map<String, JQNode.QNode> nodeMap) throws Exception {
		TreeLayerNameSpace space = new TreeLayerNameSpace(layerMap);
		cal.pushNameSpace(space);
		traversalTreeDataByLayerBuild(layerMap, cal, builder.id, level + 1, nodeSet, builder.repeatCount, new HashSet(), nodeMap);
		cal.removeNameSpace(space);
	}

	@Override
	public boolean supportMultiple() {
		return isMultipleSelection();
	}

	/**
     * 按理生成数据，层级关系靠id
     *
     * @param cal          vp
     * @param list         节点列表
     * @param keyWord      filterDataValue
     * @param filterValue  过滤值
     * @throws Exception   数据遍历出错时抛出异常
     */
    private void traversalTreeDataByAutoBuild(CalculatorProvider cal, java.util.List<JQNode.QNode> list, String keyWord, Object filterValue) throws Exception {
        // Creates one node per row, keyed by the model's id, and links each one to its parent.
        // Children seen before their parent are linked after the full scan, and nodes whose parent
        // never appears stay unlinked but are still listed.
        TableDataDictionary dic = getDictionary();
        final RecursionDataModel dataModel = getDataModel((Calculator) cal.asInstance());
        Map<String, JQNode.QNode> map = new HashMap<String, JQNode.QNode>();
        Map<String, String> idMap = new HashMap<String, String>();
        java.util.List<JQNode.QNode> notCompleteNode = new ArrayList<JQNode.QNode>();
        for (int i = 0, l = dataModel.getRowCount(); i < l; i++) {
            String key = Integer.toString(i);
            String id = dataModel.getId(i);
            String parentId = dataModel.getParentId(i);
            // The text comes from the key column and the value from the value column; each cell is
            // converted with toString.
            JQNode.QNode node = new JQNode.QNode(id, parentId, dataModel.getValueAt(i, dic.getKeyColumnIndex(dataModel)).toString(), dataModel.getValueAt(i, dic.getValueColumnIndex(dataModel)).toString(), treeAttr.isMultipleSelection(), false, dataModel.hasChildren(i));
            map.put(id, node);
            // idMap records which id each row index produced, so the list below can follow row
            // order.
            idMap.put(key, id);
            if (!"0".equals(parentId)) {
                JQNode.QNode parent = map.get(parentId);
                if (parent != null) {
                    parent.addChild(node);
                } else {// 可能子节点先遍历到，但是父节点还未遍历到。这时先不放，遍历完再挂到父节点下。
                    notCompleteNode.add(node);
                }
            }
        }
        for (JQNode.QNode node : notCompleteNode) {
            JQNode.QNode parent = map.get(node.getParentID());
            if (parent != null) {
                parent.addChild(node);
            }
        }

        // When nothing matches, nothing is added and the caller gets an empty list.
        if (findNodeAndExpandForTraversal(map, keyWord, filterValue)) {
            for (int i = 0; i < dataModel.getRowCount(); i++) {// index和id的映射不是一一映射,所以这里用2个map来映射
                // Rows that share an id all resolve to the last node stored under that id, so such
                // a node appears once per row.
                list.add(map.get(idMap.get(Integer.toString(i))));
            }
        }
    }

    /**
     * 遍历寻找
     * @param nodeMap 树节点数据
     * @param keyWord filterDataValue
     * @param filterValue 可能是唯一值或数组,可能为null
     * @return true 表明存在节点
     */
    private boolean findNodeAndExpandForTraversal(Map<String, JQNode.QNode> nodeMap, String keyWord, Object filterValue) {
        // Walks the nodes in map order, marks matching nodes and their collapsed ancestors as
        // expanded, and reports whether anything matched.
        boolean result = false;
		ArrayList filterValueList = new ArrayList();
        java.util.List ids = new ArrayList();
		// Splits filterValue and keyWord into the value list and id list that checkItem reads.
		TreeComboBoxDataFilter.createArrayList(filterValue, filterValueList, keyWord, ids);
        Set<String> waitExpendChild = new HashSet<String>();
        try {
            for (Map.Entry<String, JQNode.QNode> entry : nodeMap.entrySet()) {
                String id = entry.getKey();
                if(id == null){
                    continue;// 容错处理
                }
                // A descendant of an already matched node is expanded and skips matching. This
                // relies on a matched parent being visited before its descendants, as in the
                // insertion-ordered layered map.
                if(expandFilteredNode(waitExpendChild, nodeMap, id)){//过滤的节点的子节点在加载的时候要求展开，此处直接消化掉
                    continue;
                }
                JQNode.QNode node = entry.getValue();
                String parentId = node.getParentID();
                String value =  node.getValue();
                String text = node.getText();
                boolean _isMatch = false;
                // A keyword found in the value or text makes the result true, even when checkItem
                // does not mark the node itself as a match.
                if(TreeComboBoxDataFilter.indexOfIgnoreCase(value, keyWord) || TreeComboBoxDataFilter.indexOfIgnoreCase(text, keyWord)){
                    result = true;
                }
                // checkItem writes its results back through this array: index 0 is the match flag
                // and index 1 asks for ancestors to be expanded.
                boolean[] _flags = new boolean[]{_isMatch,false};
   				TreeComboBoxDataFilter.checkItem(id, text, value, keyWord, ids, filterValue, filterValueList, _flags);
				boolean isMatch = _flags[0];
                boolean needSeekParent = _flags[1];
                // Non-ajax layered trees treat every node as matched, so every visited node is
                // expanded.
                if(needAutoExpand()){
                    isMatch = true;
                }
                result = isMatch || result;
                JQNode.QNode nodeInMap = nodeMap.get(id);
                if(nodeInMap != null && isMatch){//过滤的节点及其父节点都要是展开状态
                    nodeInMap.setExpand(true);
                    //只对过滤的节点设置直接的下级为展开
                    if(StringUtils.isNotEmpty(keyWord)){
                        // Only keyword searches open the direct descendants of a match; value
                        // filtering expands just the node and its ancestors.
                        waitExpendChild.add(id);
                    }
                }
                if (needSeekParent) {
                    // Climbs until the first ancestor that is already expanded or missing. For
                    // example, if "1-2-3" matches, "1-2" is collapsed and "1" is expanded, only
                    // "1-2" changes.
                    while (isMatch && (nodeInMap = nodeMap.get(parentId)) != null && !nodeInMap.isExpand()) {
                        nodeInMap.setExpand(true);
                        parentId = nodeInMap.getParentID();
                    }
                }
            }
        } catch (Exception e) {
            // 遍历中的异常忽略
        }
        // Any exception during the walk ends it, and the result gathered so far is returned.
        return result;
    }

    /**
     * 树形环境下应该自动展开节点，防止出现找不到节点现象
     * @return 是否自动展开
     */
    private boolean needAutoExpand() {
		// Applies only to layered trees that are loaded all at once.
		return getTreeNodeAttr() != null && !isAjax();
	}

	/**
     * 看是否是先前过滤的节点的子节点
     * @param waitExpendChild 是否是先前过滤的节点的子节点的集合
     * @param nodeMap 树数据的缓存Map
     * @param id 树节点id
     * @return 是否是先前过滤的节点的子节点的集合
     */
    private boolean expandFilteredNode(Set<String> waitExpendChild, Map nodeMap, String id) {
        // The trailing "-" keeps prefixes exact: pid "1" covers "1-2" and "1-2-5" but not "10".
        for (String pid : waitExpendChild) {
            if (id.startsWith(pid + "-")) {
                JQNode.QNode node = (JQNode.QNode) nodeMap.get(id);
                if (node != null) {
                    node.setExpand(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 读取Xml.
     *
     * @param reader 读取器
     */
	public void readXML(XMLableReader reader) {
		// The parent class handles its own tags first; the child tags below add the tree settings.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TreeAttr")) {
				TreeAttr ta = new TreeAttr();
				ta.readXML(reader);
				setTreeAttr(ta);
			} else if ("isLayerBuild".equals(tagName)) {
				// This tag is written by writeXML, which always emits it.
				isLayerBuild = reader.getAttrAsBoolean("isLayerBuild", false);
			} else if (tagName.equals("LayerConfig")) {
				if (this.layerConfigs == null) {
					this.layerConfigs = new ArrayList<LayerConfig>();
				}
				LayerConfig layerDataConfig = new LayerConfig();
				reader.readXMLObject(layerDataConfig);
				// Configurations are appended in document order, so layer order follows the XML.
				layerConfigs.add(layerDataConfig);
			} else if (tagName.equals("TreeNodeAttr")) {
				TreeNodeAttr ta = new TreeNodeAttr();
				reader.readXMLObject(ta);
				// The array is rebuilt after each tag, and nodeOrDict follows it, so a partly read
				// document already has a usable set of layers.
				treeNodeList.add(ta);
				setTreeNodeAttr((TreeNodeAttr[]) treeNodeList.toArray(new TreeNodeAttr[treeNodeList.size()]));
				nodeOrDict = getTreeNodeAttr();
			} else if ("isAutoBuild".equals(tagName)) {
				setAutoBuild(reader.getAttrAsBoolean("autoBuild", false));
			} else if (tagName.equals("Dictionary")
					|| "MVList".equals(tagName)) {
				// Both tag names load the same field, and nodeOrDict follows the last dictionary
				// read.
				dictionary = DataCoreXmlUtils
						.readXMLDictionary(reader);
				nodeOrDict = dictionary;
			} else if ("widgetValue".equals(tagName)) {
				// The "widgetValue", "text" and "databinding" tags each replace the default value,
				// so the last one read wins.
				widgetValue = new WidgetValue();
				reader.readXMLObject(widgetValue);
			} else if ("text".equals(tagName)) {
				widgetValue = new WidgetValue(reader.getElementValue());
			} else if ("databinding".equals(tagName)) {
				widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
			} else if ("isPerformanceFirst".equals(tagName)) {
				setPerformanceFirst(reader.getAttrAsBoolean("performanceFirst", false));
			}
		}
	}

	@Override
	protected Map getConvertMap() {
		// Maps the three edit event names onto "click", the event this widget supports.
		Map convertMap = new HashMap();
		convertMap.put("beforeedit", "click");
		convertMap.put("afteredit", "click");
		convertMap.put("stopedit", "click");
		return convertMap;
	}

	/**
	 * Write object to xml.
	 *
	 * @param writer 输出流。
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Tags are written in an order readXML accepts. tableData and nodeOrDict are not written,
		// and a missing default value is created first so one is always written.
		super.writeXML(writer);
		if (this.treeAttr != null) {
			this.treeAttr.writeXML(writer);
		}
		writer.startTAG("isLayerBuild")
				.attr("isLayerBuild", isLayerBuild)
				.end();
		if (layerConfigs != null) {
			int size = layerConfigs.size();
			for (int i = 0; i < size; i++) {
				writer.startTAG("LayerConfig");
				layerConfigs.get(i).writeXML(writer);
				writer.end();
			}
		}
		if (this.treeNodeAttr != null) {
			int j = this.treeNodeAttr.length;
			for (int i = 0; i < j; i++) {
				writer.startTAG("TreeNodeAttr");
				this.treeNodeAttr[i].writeXML(writer);
				writer.end();
			}
		}
		writer.startTAG("isAutoBuild")
				.attr("autoBuild", isAutoBuild)
				.end();
		writer.startTAG("isPerformanceFirst")
				.attr("performanceFirst", isPerformanceFirst)
				.end();
		if (this.dictionary != null) {
			GeneralXMLTools.writeXMLable(writer, this.dictionary,
					"Dictionary");
		}
		if(widgetValue == null) {
			widgetValue = new WidgetValue();
		}
		widgetValue.writeXML(writer);
	}

	/**
	 * 判断是否相同.
	 *
	 * @param obj 对比对象
	 * @return 相同返回true
	 */
	public boolean equals(Object obj) {
		// Compares the tree attributes and node attributes by value, but dependenceMap by
		// reference.
		return obj instanceof TreeEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(treeAttr, ((TreeEditor) obj).treeAttr)
				&& ComparatorUtils.equals(treeNodeAttr, ((TreeEditor) obj).treeNodeAttr)
				&& this.dependenceMap == ((TreeEditor) obj).dependenceMap;
	}

	/**
	 * 克隆.
	 *
	 * @throws CloneNotSupportedException 不支持克隆，抛出异常
	 * @return 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// Makes its own copies of treeAttr, every TreeNodeAttr and the layer configurations. Other
		// fields keep the values super.clone gives them.
		TreeEditor tc = (TreeEditor) super.clone();
		if (this.treeAttr != null) {
			tc.treeAttr = (TreeAttr) treeAttr.clone();
		}
		if (this.treeNodeAttr != null) {
			java.util.List list = new ArrayList();
			int j = this.treeNodeAttr.length;
			for (int i = 0; i < j; i++) {
				list.add(this.treeNodeAttr[i].clone());
			}
			tc.treeNodeAttr = (TreeNodeAttr[]) list
					.toArray(new TreeNodeAttr[list.size()]);
		}
		tc.isAutoBuild = isAutoBuild;
		tc.isLayerBuild = isLayerBuild;
		tc.layerConfigs = layerConfigs == null ? null : cloneLayerConfig();
		return tc;
	}

	/**
	 * 是否自动生成级联值
	 * @return 是则返回true
	 */
	public boolean isAutoBuild() {
		return isAutoBuild;
	}

	/**
	 * 设置是否自动生成级联值
	 * @param isAutoBuild 是则传入true
	 */
	public void setAutoBuild(boolean isAutoBuild) {
		this.isAutoBuild = isAutoBuild;
	}

	/**
	 * 取得表格数据，显示树形数据时使用
	 *
	 * @return 表格数据
	 */
	public TableData getTableData() {
		return tableData;
	}

	/**
	 * 设置表格数据。
	 *
	 * @param tableData
	 *            表格数据
	 */
	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	/**
	 * Get dictionary.
	 *
	 * @return The dictionary.
	 */
	public TableDataDictionary getDictionary() {
		// Returns null for any dictionary that is not a TableDataDictionary, and every
		// dictionary-mode path checks through this method.
		if(dictionary instanceof TableDataDictionary) {
			return (TableDataDictionary) dictionary;
		}
		return null;
	}
	
	/**
	 * 返回节点或者字典.
	 * @return 节点或者字典
	 */
	public Object getNodeOrDict() {
		// Priority order: node attributes, then table dictionary, then layer configurations, then
		// the stored nodeOrDict.
		if(getTreeNodeAttr() != null) {
			return new TreeNodeWrapper(isPerformanceFirst, getTreeNodeAttr());
		} else if(getDictionary() != null) {
			return getDictionary();
		} else if (isLayerBuild) {
			// The layer configurations are wrapped in a NameObject named "Tree Layer Data", the
			// name setNodeOrDict looks for. They must be non-null whenever layer mode is on.
			LayerConfig[] layerConfigArray = new LayerConfig[layerConfigs.size()];
			int i = 0;
			for (LayerConfig config : layerConfigs) {
				layerConfigArray[i] = config;
				i++;
			}
			return new NameObject("Tree Layer Data", layerConfigArray);
		}
		return nodeOrDict;
	}

	/**
	 * 设置节点或者字典
	 * @param nodeOrDict 树节点或者字典
	 */
	public void setNodeOrDict(Object nodeOrDict) {
		// Switches the widget to the mode that matches the object's type and clears the other
		// sources. An object of any other type is only stored.
		this.nodeOrDict = nodeOrDict;
		if (nodeOrDict instanceof TreeNodeAttr[]) {
			this.treeNodeAttr = (TreeNodeAttr[]) nodeOrDict;
			this.dictionary = null;
			this.isLayerBuild = false;
			this.layerConfigs = null;
		} else if (nodeOrDict instanceof TableDataDictionary) {
			this.dictionary = (TableDataDictionary) nodeOrDict;
			this.treeNodeAttr = null;
			this.isLayerBuild = false;
			this.layerConfigs = null;
		} else if (nodeOrDict instanceof TreeNodeWrapper) {
			this.treeNodeAttr = ((TreeNodeWrapper) nodeOrDict).getTreeNodeAttrs();
			this.isPerformanceFirst = ((TreeNodeWrapper) nodeOrDict).isPerformanceFirst();
			this.dictionary = null;
			this.isLayerBuild = false;
			this.layerConfigs = null;
		} else if (nodeOrDict instanceof  NameObject && "Tree Layer Data".equals(((NameObject) nodeOrDict).getName())) {
			this.treeNodeAttr = null;
			this.dictionary = null;
			this.isPerformanceFirst = false;
			this.isLayerBuild = true;
			this.layerConfigs = new ArrayList<LayerConfig>();
			this.layerConfigs.addAll(Arrays.asList((LayerConfig[]) ((NameObject) nodeOrDict).getObject()));
		}
		this.nodeOrDict = nodeOrDict;
	}
	
	/**
	 * 默认配置
	 * @return ValueInitializer
	 */
	public ValueInitializer getWidgetValue() {
		return this.widgetValue;
	}
	
	/**
	 * 设置默认配置值
	 * @param widgetValue 默认配置值
	 */
	public void setWidgetValue(ValueInitializer widgetValue) {
		this.widgetValue = widgetValue;
	}
	
	/**
	 * 该控件可以有多种类型的值
	 * @return 值类型整型数组.
	 */
	public int[] getValueType() {
		return new int[]{1, 2, 3};
	}

	public Object dealWithPresentableValue(String cur) throws Exception {

		// A plain string is returned as is unless full paths or multiple selection are enabled.
		if (!(getTreeAttr().isReturnFullPath() || getTreeAttr().isMultipleSelection())) {
			return cur;
		}
		
		// For example, [["A","B"],"C"] becomes an FArray holding FArray(A, B) and "C".
		if (cur != null && cur.startsWith("[") && cur.endsWith("]")) {
			//全路径转二维FArray
			return JSONArray2DToFArray(cur);
		} else {
			return cur;
		}
	}


	private FArray  JSONArray2DToFArray(String cur) throws JSONException {
		// Nested arrays become nested FArrays, scalar elements are kept, and elements that cannot
		// be read are skipped.
		JSONArray jsonArray = (JSONArray)JSONUtils.jsonDecode(cur);
		if (jsonArray == null) {
			return null;
		}

		List fArrayList = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				Object obj = jsonArray.get(i);
				if (obj instanceof JSONArray) {
					fArrayList.add(new FArray(((JSONArray) obj).toRecurseList()));
				} else {
					fArrayList.add(obj);
				}
			} catch (JSONException ingorge) {
				//取值失败的元素跳过
			}
		}
		return new FArray(fArrayList);

	}
	/**
	 * 通过第一级onewidgetvalue转成正式数据，model／value／uuid
	 * @param obj 第一级的 onewidgetValue
	 * @param cal 公式计算器
	 * @param ts  如果从二级界面模糊查来的数据，需要环境数据
	 * @param request 如果从二级界面模糊查来的数据，需要传入请求数据，比如语言环境
	 * @return 基本类型返回自己，自动生成的TreeEditor比较复杂，需要进一步封装
	 */
	public Object getModuleValue(Object obj, Calculator cal,  TemplateSessionIDInfo ts, HttpServletRequest request) {
		// obj must be non-null. Array-shaped text is checked against the tree; a failure there is
		// logged and falls through to the per-dictionary check below.
		if (StringUtils.isArrayType(obj.toString())) {
			try {
				if (isLayerBuild()) {
					return getModuleValueByLayerBuild(StringUtils.stringToArray(obj.toString()), cal);
				} else {
					return getModuleValueByPath(obj, cal, ts, request);
				}
			} catch (Exception e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
			}
		}
		// 尝试判断值是否在字典中，如果不在，也可以放弃了
		if (dictionary != null) {
			// The dictionary field is used whatever its type; otherwise each layer's dictionary is
			// tried in order and the first non-null result wins.
			return checkTargetModel(obj, cal, ts, request, dictionary);
		} else if (treeNodeAttr != null) {
			int j = treeNodeAttr.length;
			for (int i = 0; i < j; i++) {
				Object result = checkTargetModel(obj, cal, ts, request, this.treeNodeAttr[i].getDictionary());
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Dictionary mode returns obj only if every element of every path appears among the key-column
	 * strings, and obj unchanged when there is no path. Layer mode checks the path element at
	 * index j against layer j's dictionary.
	 */
	private Object getModuleValueByPath(Object obj, Calculator cal, TemplateSessionIDInfo ts, HttpServletRequest request) throws Exception {
		String[][] path = null;
		if(obj != null && StringUtils.isArrayType(obj.toString())){
			path = StringUtils.stringToArray(obj.toString());
		}
		if (getDictionary() != null) {
			TableDataDictionary dic = getDictionary();
			RecursionDataModel dataModel = getDataModel(cal);
			int id = dic.getKeyColumnIndex(dataModel);
			java.util.List list = new ArrayList();
			for (int j = 0; j < dataModel.getRowCount(); j++) {
				list.add(GeneralUtils.objectToString(dataModel.getValueAt(j, id)));
			}
			// One missing element in any path rejects the whole value.
			for (int i = 0; path != null && i < path.length; i++) {
				if (!list.containsAll(Arrays.asList(path[i]))) {
					obj = null;
					break;
				}
			}

			return obj;
		} else if(treeNodeAttr != null) {
			Map layerMap = new HashMap();
			for(int i =0; path != null && i < path.length; i++) {
				String[] onePath = path[i];
				for (int j = 0; j < onePath.length; j++) {
					if(j > 0) {
						// Example path [A, B]: A is checked against layer 0 with no layer values,
						// and B against layer 1 with LAYER1 set to A.
						layerMap.put("LAYER"+j, onePath[j - 1]);
					}
					TreeLayerNameSpace space = new TreeLayerNameSpace(layerMap);
					cal.pushNameSpace(space);
					// A path longer than the number of layers is rejected.
					if(treeNodeAttr.length <= j) {
						cal.removeNameSpace(space);
						return null;
					}
					Object result = checkTargetModel(onePath[j], cal, ts, request, this.treeNodeAttr[j].getDictionary());
					if(result == null) {
						cal.removeNameSpace(space);
						return null;
					}
					cal.removeNameSpace(space);
				}
			}
			return obj;
		}
		return null;
	}

	public String getFormatText() {
		return "";
    }

	/**
	 * Handles one dictionary entry during the layered build. It computes the entry's id, creates
	 * the node when paging and repeat rules allow, and carries the counts back to the traversal.
	 */
	private static  class TreeDataBuilder {
		private int count;
		/**
		 * Starts at the parent's count and grows by one per entry when repeats are kept. Its final
		 * value becomes the children's starting count.
		 */
		private int repeatCount;
		private boolean isMultipleSelection;

		private Object text;
		private Object value;

		private String parentId;
		private String id;

		/**
		 * Nodes are always created collapsed; findNodeAndExpandForTraversal sets expansion later
		 * on the cloned map.
		 */
		private boolean isExpand = false;

		public TreeDataBuilder(int count, int parentRepeatCount, int level, int childID, String parentId, boolean isMultipleSelection, Object text, Object value) {
			this.repeatCount = parentRepeatCount;
			this.count = count;
			this.isMultipleSelection = isMultipleSelection;
			this.text = text;
			this.value = value;
			this.parentId = parentId;
			rebuildId(level, childID);
		}

		/**
		 * Level 0 ids omit the root "0": child 2 becomes "2". Deeper ids append to the parent, so
		 * "2-1" with child 3 gives "2-1-3".
		 */
		private void rebuildId(int level, int childID) {
			if(level == 0) {
				this.id = GeneralUtils.objectToString(childID);
			} else {
				this.id = parentId + "-" + childID;
			}
		}

		private void traversalTreeNode(boolean isRemoveRepeat, Set nodeSet,
									   Dictionary.MV mv, int start, boolean isLeaf, Map<String, JQNode.QNode> nodeMap) throws Exception {
			JQNode.QNode node = null;
			// With removal on, repeats are keyed by the parent id and the entry together. The set
			// spans the whole traversal, so start is compared with the number of distinct pairs
			// seen so far.
			if(isRemoveRepeat) {
				JQNode.Node nodeKey = new JQNode.Node(parentId, mv);
				if(!nodeSet.contains(nodeKey)) {
					nodeSet.add(nodeKey);
					if(nodeSet.size() > start) {
						node = new JQNode.QNode(id,
								parentId,
								FieldEditor.toJSONString(value),
								FieldEditor.toJSONString(text), isMultipleSelection, JQNode.CheckStatus.NOCHECK, isExpand, !isLeaf);
						count++;
					}
				} else {
					isExpand = false;
				}

			} else {
				// Without removal, start is compared with the parent's running count plus this
				// entry.
				repeatCount++;
				if(repeatCount > start) {
					node = new JQNode.QNode(id,
							parentId,
							FieldEditor.toJSONString(value),
							FieldEditor.toJSONString(text), isMultipleSelection, JQNode.CheckStatus.NOCHECK, isExpand, !isLeaf);
					count++;
				}
			}
			if(node != null) {
				// A node whose parent was never created, for example because start skipped it, is
				// stored under its id without being attached.
				if (nodeMap.containsKey(parentId)) {
					JQNode.QNode parent = nodeMap.get(parentId);
					parent.addChild(node);
				}
				nodeMap.put(id, node);
			}
		}
	}
}
