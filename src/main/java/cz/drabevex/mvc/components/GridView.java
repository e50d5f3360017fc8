/*
 * Renders list data into an HTML table and keeps it in step with a server-side list context. Each
 * load starts the progress state, sends the list request and the page-info request to the context
 * in one DWR batch, and hands back bound callbacks. showData and addData build rows and cells
 * through the row and cell creator methods, and getData produces each cell's value from the
 * columns and defs arrays, which are kept index-aligned. onLoad stores the page info, and while a
 * load is running it schedules loadNextPage, so multi-page data is appended page by page until the
 * last page and its summary footer arrive. Keyboard and mouse handlers move a selected-row cursor
 * over tbody, and visitTag registers the table and grid for a page on the server side.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.grid.CancelFilters;
import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.components.grid.PagingFilter;
import cz.drabevex.mvc.components.grid.PopupFormFilter;
import cz.drabevex.mvc.components.grid.Progress;
import cz.drabevex.mvc.components.grid.TableColumn;
import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.GridViewElement;
import cz.drabevex.mvc.js.GridViewOperation;
import cz.drabevex.mvc.js.HTMLElement;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Attribute;

/**
 * The Function-typed fields share their names with the methods, and they are the handles that this
 * class binds with bind(this) and passes to the context, the DWR row utilities and the key handler
 * as callbacks.
 */
public class GridView extends Element implements TagHandler<Bean>, GridViewElement, GridViewOperation { 
    public GridPage gridPage;
	public PageInfo pageInfo;	
	public TableColumn selectedColumn;
	/**
	 * Index into data of the selected row, or -1 when no row is selected; resetPosition sets it
	 * back to -1 on every full reload.
	 */
	public int currentRow = -1;
	/**
	 * Number of rows that were already shown before the current batch; the creators add it to
	 * options.rowNum, so row numbers index the whole data array. For example, after 50 rows
	 * addData sets it to 50, and the third appended row gets rowNum 52.
	 */
	public int rowOffset = 0;
	/**
	 * Row to select after the next showData; setPosition selects it and puts the value back to -1.
	 */
	public int nextSelectRow = -1;
    /**
     * Key navigation only acts while this is true; filterPage clears it, and setPosition sets it
     * again once the new rows are in place.
     */
    public boolean navigationOn = false;
    public Object _options;
    
    /**
     * columns and defs are parallel: defs[i] is getData bound to columns[i], and every method that
     * reorders or trims one array does the same to the other.
     */
    protected TableColumn[] columns = null;
    /**
     * Columns flagged _hidden produce no cell; they only get columnHandler called for each row.
     * The array stays null until the first hidden column is added.
     */
    protected TableColumn[] hidden = null;
    protected Function[] defs;
    protected Object[] data;
    /**
     * Captured after each showData; selectRow, highlightRow and nextRow index into tbody.rows.
     */
    protected Element tbody = null;
    /**
     * dynaColumnStart is set on the first createDynaColumn call, and origColumnLength is the
     * column count before any dynamic column, which is where clearDynaColumns trims back to.
     */
    protected Element dynaColumnStart = null;
    protected int origColumnLength = 0;
    /**
     * True from startRunning until stopRunning; onLoad keeps scheduling loadNextPage while it is
     * set.
     */
    private boolean running = false;

    public boolean useLinks = false; 
    public boolean disableLinks = false; 
    public boolean useNavigation = true;
    public boolean useGroup = false;
    public String linkLayout = "form";
    public String linkProperty = "id";
    public String _linkModule;
    public String _linkParam;
    public Function linkModule;
    public Function linkParam; 
    public Function dynamicLinkModule;
    public Function dynamicLinkParam; 
    public Function showData;
    public Function addData;
    public Function showFooter; 
    public Function evenOddRowCreator; 
    public Function cellCreator;
    public Function sumRowCreator;
    public Function sumCellCreator;
    public Function getData;
    public Function onLoadFilter;
    public Function onCancelFilters;
    public Function onLoad;
    public Function onDelete;
    public Function onLoadEmpty;
    private Function loadNextPage;
    public Function resetPaging;
    public Function onClickRow;
    public Function onClickLink;
    public Function onClickHeader;
    public Function onDeleteRow;
    public Function nextRow;
    public Function prevRow;
    public Function nextPage;
    public Function prevPage;
    public Function onMouseOver;
    public Function enterRow;
    
	/**
	 * Starts with empty arrays so that addColumn and createDynaColumn can push into them; hidden
	 * is only created on demand.
	 */
	public GridView() {
		columns = new TableColumn[0];
		defs = new Function[0];
		data = new Object[0];		
	}
	
	/**
	 * gridPage must already be set when dynamicLink is off, because the default link module is
	 * gridPage.gridModule. With dynamicLink on, the two link options name row properties instead
	 * of fixed values.
	 */
	public void init(Object opt) {
	    this._options = opt;
        useLinks = Options.hasOptionEnabled(_options, "useLinks", false);
        useNavigation = Options.hasOptionEnabled(_options, "navigation", true);
        useGroup = Options.hasOptionEnabled(_options, "group", false);
        linkLayout = Options.getStrOption(_options, "linkLayout", "form"); 
        if(Options.hasOptionEnabled(_options, "dynamicLink", false)) {
           useLinks = true;
           _linkModule = Options.getStrOption(_options, "linkModule", "linkModule");
           _linkParam = Options.getStrOption(_options, "linkParam", "linkParam");
           // Rebinding these Function fields makes link lookups read the module and parameter
           // straight from each row.
           this.linkModule = this.dynamicLinkModule.bind(this);
           this.linkParam = this.dynamicLinkParam.bind(this);
        } else {
            linkProperty = Options.getStrOption(_options, "linkProperty", "id");
            _linkModule = Options.getStrOption(_options, "linkModule", gridPage.gridModule);
            // When linkParam is not given, it defaults to the link module value.
            _linkParam = Options.getStrOption(_options, "linkParam", _linkModule);
        }
	}
	      
    /**
     * A value of the form #{path} is taken as a nested row property: the two-character prefix and
     * the closing brace are stripped, so "#{type.module}" reads row.type.module. Any other value
     * is returned as it is.
     */
    public String linkModule(Object row) {
        if(_linkModule != null && _linkModule.startsWith("#{") && _linkModule.endsWith("}")) {
            return (String) this.getNestedBeanProperty(row, _linkModule.substring(2, length(_linkModule)-1));  
        }
        return _linkModule;
    }
    
    /**
     * Builds "<name>Id=<id>", with the id read from linkProperty. For example, _linkParam "order"
     * and id 7 give "orderId=7". In the #{...} case the name comes from the row. It returns null
     * when the row has no id, and getData then emits plain text.
     */
    public String linkParam(Object row) { 
        Object rowId = this.get(row, this.linkProperty);
        if(rowId != null) {
            if(_linkModule != null && _linkModule.startsWith("#{") && _linkModule.endsWith("}")) {
                String _module = (String) this.getNestedBeanProperty(row, _linkModule.substring(2, length(_linkModule)-1));
                return _module +"Id="+ rowId;
		    } else
		        return _linkParam +"Id="+ rowId;
         }
         return null;
    }
    
	public String dynamicLinkModule(Object row) {
	    return (String) this.get(row, _linkModule);
	}
	
	public String dynamicLinkParam(Object row) {
        return (String) this.get(row, _linkParam);
    }

	/**
	 * Replaces the whole table body. It clears the offset and the selection, rebuilds the link
	 * params, empties the footer and hides visible hidden columns, then writes one row per data
	 * element using defs as the value getters. escapeHtml is false, so display strings and link
	 * anchors are inserted as HTML.
	 */
	public final void showData(Object[] _data_) {
		rowOffset = 0;
		this.data = _data_;
		resetPosition();
	    gridPage.createLinkParams();
	  
		if(next("tfoot") != null) {
		   Javascript.dwr.util.removeAllRows(next("tfoot"));
		}
	    if(hidden != null) {
	       for(int i=0; i < hidden.length; i++) {
	           if(hidden[i].visible()) {
	              hidden[i].hide();
	           }
	       }
	    }
		// The anonymous object is the options argument: it supplies this grid's row and cell
		// creators, bound to it.
		Javascript.dwr.util.replaceHtmlRows(next("tbody"), data, defs,
			new Object() {
				Function rowCreator = evenOddRowCreator.bind(this);
				Function cellCreator = GridView.this.cellCreator.bind(this);
				boolean escapeHtml = false;
			}
		);
		// tbody is re-read after the replacement so that selection works on the new rows;
		// setPosition must come after this, since it may call selectRow.
		tbody = next("tbody");
		setPosition();
		// The page is notified only after the rows exist and the pending selection has been
		// applied.
		gridPage.onAfterLoad();
	}
	
	/**
	 * Appends a page of rows without clearing the table. rowOffset is taken before the append, so
	 * numbering continues after the rows already shown.
	 */
	public final void addData(Object[] _data_) {
	    rowOffset = this.data.length;
		for(int i=0; i < _data_.length; i++) {
		    this.data[this.data.length] = _data_[i];
		}
		Javascript.dwr.util.addHtmlRows(next("tbody"), _data_, defs,
			new Object() {
				Function rowCreator = evenOddRowCreator.bind(this);
				Function cellCreator = GridView.this.cellCreator.bind(this);
				boolean escapeHtml = false;
			}
		);				               
	}
	
	/**
	 * Completes a load cycle: it finishes the progress display, redraws the summary rows into
	 * tfoot with the sum creators, and calls stopRunning even when no summary data came back.
	 */
	public final void showFooter(Object[] _data_) {
		 Progress progress = (Progress) $Filter("progress");
		 if(progress != null) {
	   	    progress.finishProgress();
	     }
	     if(_data_ != null) {
	        // Links are switched off while the summary rows are built, so getData returns plain
	        // text for them; the saved flag is restored afterwards.
	        boolean useLinksOrig = useLinks;
	        setDisableLinks();
		    Javascript.dwr.util.removeAllRows(next("tfoot"));
		    Javascript.dwr.util.addRows(next("tfoot"), _data_, defs,
			    new Object() {
				    Function rowCreator = GridView.this.sumRowCreator.bind(this);
				    Function cellCreator = GridView.this.sumCellCreator.bind(this);
				    boolean escapeHtml = false;
					
			    }
		    );
		   useLinks = useLinksOrig;
		   disableLinks = false;
	   }
	   stopRunning();
	}
	
	/**
	 * Looks up the header column for the property; an unknown property is ignored. A visible
	 * column gets a def at the same index, and a hidden column gets none.
	 */
	public void addColumn(String property) {
	    TableColumn column = $Column(property);
	    if(column != null) {
		    if(column._hidden) {
		      if(hidden == null) {
		          hidden = new TableColumn[0];
		      }
		      push(hidden, column);
		    } else {		   		
			   push(columns, column);
			   push(defs, getData.bind(this, column));
		    }
		}
	}
	
	/**
	 * Puts the given property at the given index by swapping it with whichever property is there
	 * now.
	 */
	public void setColumn(int index, String property) {
		if(columns[index].property != property) {
			swapColumns(columns[index].property, property);
		}
	}
	
	/**
	 * Finds both indexes, swaps columns and defs together, then swaps the two header cells in the
	 * DOM. For headers A B C D, swapping A and C: adj2 is D, C goes before A (C A B D), then A is
	 * removed and reinserted before D, giving C B A D.
	 */
	public void swapColumns(String property1, String property2) {
		int firstIndex = -1;
		int secondIndex = -1;
		for(int i=0; i < columns.length; i++) {
			if(firstIndex == -1 && columns[i].property == property1) {
				firstIndex = i;
			}
			if(secondIndex == -1 && columns[i].property == property2) {
				secondIndex = i;
			}
			if(firstIndex != -1 && secondIndex != -1) {
				break;
			}
		}
		// Equal indexes mean the same property, or neither found, so nothing moves.
		if(firstIndex != secondIndex) {
			swap(columns, firstIndex, secondIndex);
			swap(defs, firstIndex, secondIndex);			
		    TableColumn col1  = $Column(property1);
		   	TableColumn col2  = $Column(property2);
		    if(col1 != null && col2 != null) {
				HTMLElement parent = col1.parentNode;
                Element adj2 = col2.next();
                col2 = (TableColumn) col2.remove(); 
                parent.insertBefore(col2, col1);
			    col1 = (TableColumn) col1.remove();
			    // When col2 was the last header, no sibling exists, so col1 is appended at the end
			    // instead.
			    if(adj2 != null)
			      parent.insertBefore(col1, adj2);
			    else
			      parent.appendChild(col1);
		    }
		}
	}
		
	/**
	 * On the first call it records where the static columns end. It builds a th with id
	 * "td:<property>", adds it to the header row, lets gridPage configure it, and adds it and its
	 * def at the end of both arrays.
	 */
	public void createDynaColumn(final ElementOptions $options, Object prototype) {
	  if(dynaColumnStart == null) {
		dynaColumnStart = columns[columns.length - 1];
		origColumnLength = columns.length;
	  }
	  TableColumn column = (TableColumn) elem("th", 
			new Object() {
				String id = "td" +":"+ $options.property;
			}
	  );
	  column.innerHTML = $options.label;
	  down("tr").appendChild(column);
	  gridPage.initColumn(column, $options, prototype);
	  push(columns, column);
	  push(defs, getData.bind(this, column));
	}
	
	/**
	 * Removes the header cells at origColumnLength and beyond, then trims both arrays by the same
	 * count. For example, with 5 original columns and 3 dynamic ones, removeCount is 3 and indexes
	 * 5 to 7 go.
	 */
	public void clearDynaColumns() {
		if(dynaColumnStart != null) {
			int removeCount = columns.length - origColumnLength;
			if(removeCount > 0) {
				for(int i = origColumnLength; i < columns.length; i++) {
					down("tr").removeChild(columns[i]);
				}				 
				splice(columns, origColumnLength, removeCount);
			    splice(defs, origColumnLength, removeCount);
		    } else {
		    	return;
		    }			
		}
	}
	
	public void stopRunning() {
		running = false;
		Progress progress = (Progress) $Filter("progress");
		if(progress != null) {
			progress.hideProgress();
		}
	}
	
	/**
	 * A start while already running first stops, which hides the progress display, so the progress
	 * restarts from the beginning.
	 */
	public void startRunning() {
		if(running) {
			stopRunning();
		}
		running = true;
    	Progress progress = (Progress) $Filter("progress");
    	if(progress != null) {
			progress.startProgress();
		}
	}
	
	/**
	 * Registers the arrow keys (38 up, 40 down) and Page Up/Page Down (33, 34), then sends the
	 * list load and the page-info load as one DWR batch. showData fills the table, and onLoad
	 * handles paging and further pages.
	 */
	public void loadList() {
        startRunning();
       
        if(useNavigation) {
           Javascript.mvc.kph.onKey(38, this.prevRow.bind(this), true);
           Javascript.mvc.kph.onKey(40, this.nextRow.bind(this), true);
           Javascript.mvc.kph.onKey(33, this.prevPage.bind(this), false); //pgup
    	   Javascript.mvc.kph.onKey(34, this.nextPage.bind(this), false); //pgdown
    	   
        }
        Javascript.dwr.engine.beginBatch();
        gridPage.context.loadList(this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoad.bind(this));
		Javascript.dwr.engine.endBatch();
    }
    
    /**
     * Loads only page info, so no rows are drawn; running is stopped rather than started, so no
     * follow-up pages are scheduled.
     */
    public void loadEmpty() {
        stopRunning();
        if(useNavigation) {
           Javascript.mvc.kph.onKey(38, this.prevRow.bind(this), true);
           Javascript.mvc.kph.onKey(40, this.nextRow.bind(this), true);
           Javascript.mvc.kph.onKey(33, this.prevPage.bind(this), false); //pgup
    	   Javascript.mvc.kph.onKey(34, this.nextPage.bind(this), false); //pgdown
        }
        Javascript.dwr.engine.beginBatch();
        gridPage.context.loadPageInfo(this.onLoadEmpty.bind(this));
		Javascript.dwr.engine.endBatch();
    }
    
    /**
     * The same pattern as loadList, but the page-info callback also marks the form filter as
     * active.
     */
    public void submitFilter() {
        startRunning();
        Javascript.dwr.engine.beginBatch();
        gridPage.context.submitFilter(this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoadFilter.bind(this));
		Javascript.dwr.engine.endBatch(); 
    }
    
    public void cancelFilters() {
        startRunning();
        Javascript.dwr.engine.beginBatch();
        gridPage.context.cancelFilter(this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onCancelFilters.bind(this));
		Javascript.dwr.engine.endBatch(); 
    }
    
	public void filterList(String query, String[] properties) {
	    startRunning();
	    debugPrint("query["+properties+"]: " + query);
	    Javascript.dwr.engine.beginBatch();
	    gridPage.context.filterList(query, properties, this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoad.bind(this));
		Javascript.dwr.engine.endBatch(); 
	}

	public void invokeFilter(String name, String[] params) {
	    startRunning();
	    Javascript.dwr.engine.beginBatch();
	    gridPage.context.invokeFilter(name, params, this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoad.bind(this));
		Javascript.dwr.engine.endBatch();
	}
	
    /**
     * page is relative to the cached window: with cacheOffset 10 and page 2, page 12 is requested.
     * Navigation stays off until showData re-enables it.
     */
    public void filterPage(int page) {
        startRunning();
        this.navigationOn = false;
        this.pageInfo.page = this.pageInfo.cacheOffset + page;
        Javascript.dwr.engine.beginBatch();
        gridPage.context.filterPage(this.pageInfo.page, this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoad.bind(this));
		Javascript.dwr.engine.endBatch(); 
    }
    
    /**
     * Only updates the header's direction and selection state; it sends no request.
     */
    public void selectColumn(String column,  String direction) {
    	TableColumn col = $Column(column);
    	if(col != null) {
    	   col.direction = direction;
           col.selectColumn();
        }
    }
    
    @Override
    public void filterColumn(String column,  String direction) {
        startRunning();
        Javascript.dwr.engine.beginBatch();
	    gridPage.context.filterColumn(column, direction, this.showData.bind(this));
	    gridPage.context.loadPageInfo(this.onLoad.bind(this));
		Javascript.dwr.engine.endBatch();	
    }
    
    /**
     * The caller chooses the page-info callback instead of onLoad.
     */
    public void loadFilter(String filterId,  Function callback) {
        startRunning();
        Javascript.dwr.engine.beginBatch();
	    gridPage.context.loadFilter(filterId, this.showData.bind(this));
	    gridPage.context.loadPageInfo(callback);
		Javascript.dwr.engine.endBatch();  
    }
    
	/**
	 * Row creator for the body. The row number is absolute, and actions become editable unless the
	 * page disables them. Stripes normally follow rowNum. With grouping, the counter is reset on
	 * label rows and skipped on sum rows: for label, a, b, sum, label, c, the rows a, b and c get
	 * even, odd and even. Label and sum rows return early, with no navigation classes and no
	 * hidden-column handlers.
	 */
	public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
        MVCTableRowElement row = htmlTableRow(options);
        options.editable = !gridPage.disableActions; 
        row.rowNum = options.rowNum + rowOffset; 
	    Integer counter = options.rowNum;   
	    if(useGroup) {
	       if(options.counter == null) {
	          options.counter = 0;
	       } 
	       if((Boolean) get(options.rowData, "label")) { 
	          row.appendClassName("report-group-label");
	          options.counter = 0;
	          return row;
		   } else if((Boolean) get(options.rowData, "sum")) {
		      row.appendClassName("report-group-sum");
		      return row;
	   	   } else {
              counter = options.counter; 
	          options.counter++;    
	   	   }
	    }
		row.appendClassName(counter % 2 == 0 ? "even" : "odd");
		if(useNavigation) {
		   row.appendClassName("grid-table-row");
           row.appendClassName("cursor-pointer");
        }
		if(hidden != null) {
			for(int i=0; i < hidden.length; i++) {
				hidden[i].columnHandler(row, options);
			}
		}
		return row;
	}

	/**
	 * Cell creator for the body; returning null omits the cell, so a neighbour's colSpan can cover
	 * that space. In a label row with groupPos 2, cell 0 gets a blank, cell 1 takes colSpan, and
	 * later cells are omitted; a missing groupPos omits every cell. In plain grouped rows, the
	 * first cell is a blank spacer with colSpan, and cells with empty data are omitted.
	 */
	public Element cellCreator(Javascript.dwr.util.RowOptions options) {
		MVCTableCellElement td = htmlTableCell(options);
		td.rowNum = options.rowNum + rowOffset;
		td.cellNum = options.cellNum;
		TableColumn column = columns[options.cellNum];
	    if(useGroup) { 
	        Integer groupPos = (Integer) get(options.rowData, "groupPos");
         	Integer groupCount = (Integer) get(options.rowData, "groupCount");
		    if((Boolean) get(options.rowData, "label")) {
               if(groupPos != null && options.cellNum + 1 < groupPos) {
                  td.innerHTML = "&nbsp;";
                  return td;
          	   } if(groupPos != null && options.cellNum + 1 == groupPos) {
          	      setColSpan(options, td, false);
          	   } else {
			      return null;
               }
		    } else if((Boolean) get(options.rowData, "sum")) {
               if(groupPos != null && options.cellNum + 1 < groupPos) {
                  td.innerHTML = "&nbsp;";
                  return td;
           	   } else if(groupPos != null && options.cellNum + 1 == groupPos) {
          	     setColSpan(options, td, false);
          	   } else if(options.cellNum < groupCount) {
				  return null;
                } 
		     } else {
		       if(options.cellNum == 0) {
		          setColSpan(options, td, true);
		          return td;
		       } else if(options.data == null || options.data == "") {
				  return null;
                }
		     }
		} else if(useNavigation) {
		    td.appendClassName("grid-table-row");
		    if(column.property != null) {
		       td.appendClassName("grid-table-cell");
            }
		}
		column.columnHandler(td, options);
		return td;
	}

	/**
	 * Before the footer cells are created, it writes groupLabel into the row data under the
	 * property of the column at groupPos (default 0), so that column shows the label.
	 */
	public Element sumRowCreator(Javascript.dwr.util.RowOptions options) {
        MVCTableRowElement row = htmlTableRow(options);
        row.rowNum = options.rowNum;
        row.appendClassName("report-sum");
         
   	    Integer groupLabelPos = Options.getIntOption(options.rowData, "groupPos", 0);
   	    String groupLabel = (String) get(options.rowData, "groupLabel");
   	    if(groupLabel != null) {
   	       setNestedBeanProperty(options.rowData, columns[groupLabelPos].property, groupLabel);
   	    }
		return row;
	}

	/**
	 * Footer cells use a 0-based groupPos. With groupPos 0, groupCount 3 and colSpan 3, cell 0
	 * spans three columns, cells 1 and 2 are omitted, and cell 3 onward render normally.
	 */
	public Element sumCellCreator(Javascript.dwr.util.RowOptions options) {
		MVCTableCellElement td = htmlTableCell(options);
		td.rowNum = options.rowNum;
		td.cellNum = options.cellNum;
		TableColumn column = columns[options.cellNum];
   	    Integer groupCount = (Integer) get(options.rowData, "groupCount");
   	    Integer groupLabelPos = Options.getIntOption(options.rowData, "groupPos", 0);
     
        if(options.cellNum < groupLabelPos) {
        	return null;
        } else if(options.cellNum == groupLabelPos) {		
          	setColSpan(options, td, false);
        } else if(options.cellNum < groupCount) {
	        return null;
        }
		column.columnHandler(td, options);
		return td;
	}	

	@SuppressWarnings("unused")
	private void setRowSpan(Javascript.dwr.util.RowOptions options, MVCTableCellElement td) {
		Integer rowspan = (Integer) get(options.rowData, "rowSpan");
		if(rowspan != null && rowspan != 0) 
		  td.rowSpan = rowspan;
	}
	/**
	 * A missing or zero colSpan in the row leaves the cell unspanned; clearCell blanks the content
	 * only when a span is applied.
	 */
	private void setColSpan(Javascript.dwr.util.RowOptions options, MVCTableCellElement td, boolean clearCell) {
		Integer colspan = (Integer) get(options.rowData, "colSpan");
		if(colspan != null && colspan != 0) {
		  td.colSpan = colspan;
		  if(clearCell) {
			  td.innerHTML = "&nbsp;";
		  }
		}
	} 

	public void setDisableLinks() {
	    this.useLinks = false;
	    this.disableLinks = true;	   
	}
	
	/**
	 * Value getter behind each defs entry; a null return means the column has no property. A
	 * missing value, or an empty display string, falls back to column.nullValue or "". A column's
	 * own link setting takes priority over the grid-wide links, and without a link parameter the
	 * plain text is returned.
	 */
	public Object getData(TableColumn column, Object row) {
		if(column.property != null) {
		  Object propertyValue = getNestedBeanProperty(row, column.property);
		  if(propertyValue != null) { 
			 String data = column.displayHandler(propertyValue);
			 if(data != null && data != "") { 
			    if(column._useLink) {
			       String _linkParam_ = column.linkParam(row);
			       String _linkModule_ = column.linkModule(row);
			       if(_linkParam_ != null) {
			          // A column link without its own module links to the grid's module.
			          String url = gridPage.createRowLink(_linkModule_ != null ? _linkModule_ : gridPage.gridModule, _linkParam_, -1);
			          return createLinkAnchor(url, data);
			       } else {
			         return data;
			       }
			    } else if(useLinks) {
				    String _linkParam_ = linkParam(row); 
				    String _linkModule_ = linkModule(row);
				    if(_linkParam_ != null) {
				       String url = gridPage.createRowLink(_linkModule_, _linkParam_, -1);
				       return createLinkAnchor(url, data);
				    } else {
				      return data;
				    }
				} else {
				   return data;
				}
			 } else if(column.nullValue != null) {
				return column.nullValue;
			 } else {
				return "";
			 }
		  } else if(column.nullValue != null) {
		    return column.nullValue;
		  } else
		    return "";
		} 
		return null;
	}
	
	/**
	 * The anchor gets the navigation class so that hovering over it also counts as hovering over
	 * the row.
	 */
	private Object createLinkAnchor(String url, String data) {
		Element anchor = (Element) elem("a", 
		   new Object() {
		   	String href = url;
		   }
		);
		anchor.appendClassName("grid-table-link");
		anchor.innerHTML = data;
		if(useNavigation) {
	      anchor.appendClassName("grid-table-row");
        }
		if(Javascript.mvc.useIncludeLink) {
		  anchor.appendClassName("include-link");
		}
		return anchor;
	}
	
	@SuppressWarnings("unused")
	private void onLoadFilter(PageInfo pgInfo) {
		PopupFormFilter formFilter = (PopupFormFilter)  $Filter("form-filter");
		if(formFilter != null) {
		   formFilter.activateFilter();
		}
		onLoad(pgInfo);
	}
	@SuppressWarnings("unused")
	private void onCancelFilters(PageInfo pgInfo) {
	    CancelFilters cancelFilters = (CancelFilters) $Filter("cancel-filters");
	    if(cancelFilters != null) {
			cancelFilters.activateFilter();  
	    }
		onLoad(pgInfo);
	}
	
	/**
	 * Stores the page info and re-selects the row the server reports, without a navigation event.
	 * While a load is still running, it schedules loadNextPage one second later; that call's
	 * page-info request comes back here, which repeats the cycle for multi-page loading.
	 */
	public void onLoad(PageInfo pgInfo) {
	    debugPrint("resetPaging: page="+pgInfo.page+" pageCount="+pgInfo.pageCount);
		this.pageInfo = pgInfo;
		resetPaging();
		if(pageInfo.row >= 0 && useNavigation) {
		   selectRow(pageInfo.row, false);
		}
	    Progress progress = (Progress) $Filter("progress");
	    if(progress != null) {
	   	   progress.updateProgress(pgInfo);
	    }
	    if(running) {
	       Javascript.setTimeout(loadNextPage.bind(this), 1000);
	    }
	}
	
	/**
	 * gridPage is cast to GridPageWithForm here. After the reload, any attached form leaves edit
	 * mode and recopies its bean.
	 */
	public void onDelete(PageInfo pgInfo) {
	   this.onLoad(pgInfo);	
       GridPageWithForm gp = (GridPageWithForm) gridPage;
       if(gp.form != null) {
          gp.form.view.clearEditMode();
          gp.form.view.copyBean();
       }
	}
	
	public void onLoadEmpty(PageInfo pgInfo) {
		this.pageInfo = pgInfo;
		gridPage.onAfterLoad();
	}

	/**
	 * Only works with multi-page loading. While pages remain, it appends the next page via addData
	 * and requests page info again; when the page requested is the last one (pageCount 3, page 1),
	 * it also requests the footer summary. A single page (pageCount 1, page 0), or no data, loads
	 * the summary directly. Every other case just stops running.
	 */
	private void loadNextPage() {
		if(pageInfo.multiOn) {
			if(pageInfo.page+1 < pageInfo.pageCount) {
				boolean lastPage = pageInfo.page+2 == pageInfo.pageCount;  	 
				Javascript.dwr.engine.beginBatch();
				gridPage.context.loadNextPage(this.addData.bind(this));
				gridPage.context.loadPageInfo(this.onLoad.bind(this));
		        if(next("tfoot") != null && lastPage && length(data) > 0) {
		           gridPage.context.loadPageSummary(this.showFooter.bind(this));		
		        } 
				Javascript.dwr.engine.endBatch();
			} else if(next("tfoot") != null && (pageInfo.pageCount == 1 && pageInfo.page == 0 || length(data) == 0)) {
				gridPage.context.loadPageSummary(this.showFooter.bind(this));
				stopRunning();
		    } else {
		    	stopRunning();
		    }
		} else {
		    stopRunning();
		}
	}
	
	/**
	 * Empty hook, called from onLoad each time new page info arrives.
	 */
	public void resetPaging()  {
	}
	
	private void onClickRow(Event event) {
 		MVCTableCellElement cell = (MVCTableCellElement) event.element();
		if(currentRow != cell.rowNum) {
			selectRow(cell.rowNum, false);
		}
		// The page is told about the row even when the row was already selected.
		gridPage.onEnterRow(cell.rowNum, data[cell.rowNum]);
	}
	
	/**
	 * Adds the row number and, past the first page, the page number to the link's query, unless
	 * they are already present, so the target can return to this position. It always returns true.
	 */
	private boolean onClickLink(Event event) {
		Element link = event.element();
		if(link.href.indexOf(gridPage.gridModule+"_row=") == -1) {
			MVCTableCellElement cell =  (MVCTableCellElement) link.up();
			link.href += "&"+ gridPage.gridModule+"_row="+cell.rowNum;
		}    
		if(pageInfo.page > 0 && link.href.indexOf(gridPage.gridModule+"_page=") == -1) {
		   link.href += "&"+ gridPage.gridModule+"_page="+pageInfo.page;
		}								
		return true;
	}

	private void onClickHeader(Event event) {
		TableColumn header = (TableColumn) event.element();
		if(header != null) {
			header.onColumnFilter();
		}
	}
	
	@Override
	public void onDeleteRow(int rowNum) {
		if(deleteConfirmed()) {
            put(data[rowNum], "id", 0);
			Javascript.dwr.engine.beginBatch();
  		    gridPage.context.deleteRow(rowNum, this.showData.bind(this));
	        gridPage.context.loadPageInfo(this.onDelete.bind(this));
			Javascript.dwr.engine.endBatch();
		}
	}
	
	@Override
	public void onCheckRow(int rowNum) {
	}
	
	@Override
	public void onCheckRows(boolean checked) {
	}

    /**
     * The prompt text comes from the element "confirmDelete:<module>"; if that element is absent
     * or empty, no prompt is shown and the delete goes ahead.
     */
    private boolean deleteConfirmed() {
	    Element confirmSpan = $("confirmDelete:" + gridPage.module);
      	if(confirmSpan != null && confirmSpan.innerHTML != "") { 
			return confirm(confirmSpan.innerHTML);
      	}
		return true;
    }
    
   	/**
   	 * With no row selected, it selects the first row if there is data; on the last row it moves to
   	 * the next page instead. It returns false in every case.
   	 */
   	public boolean nextRow() {  
        	if(navigationOn) {
        		gridPage.onNavigationStart();  
        		if(currentRow != -1) {
                if(currentRow < tbody.rows.length-1) {
  			       selectRow(currentRow + 1, true);
                } else {
                   this.nextPage();
                }
  			} else if(data != null && data.length != 0) {
  			   selectRow(0, true);
  			}
  	 	}
		return false; 
	}
		
	/**
	 * On the first row, or with no row selected, it moves to the previous page.
	 */
	public boolean prevRow() {
		if(navigationOn) {   
  		  if(currentRow > 0) {
  	 		selectRow(currentRow - 1, true);
  		  } else {
  		    this.prevPage();
  		  }
		}
		return false; 	
	} 

	/**
	 * Acts only when paging is on and a paging filter exists on the page.
	 */
	public boolean nextPage() {
		if(navigationOn && pageInfo != null && pageInfo.pagingOn) {
		   PagingFilter pgFilter = (PagingFilter) $Filter("paging");
		   if( pgFilter != null) {
		       pgFilter.nextPage();
		   }
		}
	    return false;  
	}
		
	public boolean prevPage() {
        if(navigationOn && pageInfo != null && pageInfo.pagingOn) {
           PagingFilter pgFilter = (PagingFilter) $Filter("paging");
           if( pgFilter != null) {
		       pgFilter.prevPage();
		   }
        }
		return false;
	}
	
    /**
     * The event target may be an element inside a cell, so it climbs to the tr unless the target
     * is already a TD or TR. The hovered row is selected without a navigation event, and over an
     * anchor it also runs onClickLink, so the href carries row and page parameters before it is
     * followed.
     */
    public boolean onMouseOver(Event event) {
	    Element elt = event.element();
	    MVCTableRowElement row =  (MVCTableRowElement) elt;
	    if(row.nodeName != "TD" && row.nodeName != "TR") {
	       row = (MVCTableRowElement) row.up("tr");
	    } 
	    if(currentRow != row.rowNum) {
	       selectRow(row.rowNum, false);
	    }
	    if(elt.nodeName == "A") {
		   this.onClickLink(event);  
		}		
		return false;
	}
	
	/**
	 * Re-enters the selected row; it does nothing when currentRow is -1.
	 */
	public boolean enterRow() {
		if(currentRow != -1) {
		   gridPage.onEnterRow(currentRow, data[currentRow]); 
		}
		return false;
	}
	
	private void resetPosition() {
		this.currentRow = -1;		
	}
	
	private void setPosition() {
		this.navigationOn = true;
		if(nextSelectRow != -1) {
 		   selectRow(nextSelectRow, true);
 		   nextSelectRow = -1;
		}	
	}
	
	/**
	 * Puts the stripe class back on the old row and swaps the new row's stripe for "selected". An
	 * index outside tbody is still stored as currentRow, but no row is marked and the page is not
	 * notified. navigate chooses between onNavigateRow and onSelectRow.
	 */
	public void selectRow(int rowNum, boolean navigate) {
		if(currentRow >= 0 && currentRow < tbody.rows.length) {
			$(tbody.rows[currentRow]).removeClassName("selected");
			String stripe = stripeClass(currentRow);
			if(stripe != null) {
			   $(tbody.rows[currentRow]).addClassName(stripe);
			}
		}
		currentRow = rowNum;
		if(currentRow >= 0 && currentRow < tbody.rows.length) {			
			String stripe = stripeClass(currentRow);
			if(stripe != null) {
			   $(tbody.rows[currentRow]).removeClassName(stripe);
			}
			$(tbody.rows[currentRow]).addClassName("selected");
			if(navigate) {
			   gridPage.onNavigateRow(rowNum, data[rowNum]);
			} else {
			   gridPage.onSelectRow(data[rowNum]);
			}		
        }		
	}
	
	/**
	 * Recomputes a row's stripe from data, in the same way as evenOddRowCreator. With grouping, it
	 * counts non-sum rows back to the nearest label: for label, a, b, row b counts a, giving 1, so
	 * "odd". Label and sum rows return null, so they keep no stripe.
	 */
	private String stripeClass(int rowNum) {
		int counter = rowNum;
		if(useGroup) {
			if((Boolean) get(data[rowNum], "label") || (Boolean) get(data[rowNum], "sum")) {
				return null;
			}
			counter = 0;
			for(int i = rowNum - 1; i >= 0 && !(Boolean) get(data[i], "label"); i--) {
				if(!(Boolean) get(data[i], "sum")) {
					counter++;
				}
			}
		}
		return counter % 2 == 0 ? "even" : "odd";
	}
	
	/**
	 * Only one row carries the highlight at a time, because any earlier highlight is cleared
	 * first.
	 */
	public void highlightRow(int rowNum) {
		this.unHighlightRow();
		$(tbody.rows[rowNum]).addClassName("highlight-row");
	}
	
	public void unHighlightRow() {
		Element[] elts = $(tbody).getElementsByClassName("highlight-row");
		for(int i=0; i < elts.length; i++) {
			elts[i].removeClassName("highlight-row");
		}
	}
	
    @Override
    public String getPath() {
	   return this.gridPage.path;
	}
	
	@Override
	public String icon(String iconUri) {
	   return Icons.icon(this.gridPage.styles, iconUri, this.gridPage.jsVersion);
	}
	
    /**
     * @param column the selectedColumn to set
     */
    @Override
    public void setSelectedColumn(TableColumn column) {
        this.selectedColumn = column;
    }
    
    @Override
    public void getEnumLabels(String property, Function handler) {
        gridPage.context.getEnumLabels(property, handler);
    }
   
    @Override
    public Object[] getDataRows() {
       return this.data;
    }
    
    @Override
    public void invokeAction(String actionName, Object[] params, Function handler) {
        gridPage.context.invokeAction(actionName, params, handler); 
    }
	
	@Override
	public String createRowParams(int rowNum) {
        String params = gridPage.linkParams;
        if(pageInfo != null && pageInfo.pagingOn) {
           params += "&"+ gridPage.gridModule +"_page="+pageInfo.page;
        }
        params += "&"+ gridPage.gridModule +"_row="+ rowNum;
        if(selectedColumn != null) {
           params += "&"+ gridPage.gridModule +"_column="+ selectedColumn.property;
           if(selectedColumn.direction != null) { 
              params += "&"+ gridPage.gridModule +"_direction="+ selectedColumn.direction;
            }
        }
        return params;
	}
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element)  {
        final String prototype = ClassUtils.getShortClassName(this.getClass());
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
            @Override
            public void run() {
                boolean removeLoadList = false;
                Attribute loadListAttr = null;
                PageUtil.createTable(visitor.pageContext.getPageName());
                synchronized(element) {
                    if(visitor.pageContext instanceof BaseListContext) {
                       BaseListContext<?,?> listContext = ((BaseListContext<?,?>) visitor.pageContext);
                       removeLoadList = listContext.hasActiveFilter() && element.attributeValue("loadList") != null;
                       if(removeLoadList) {
                          loadListAttr = element.attribute("loadList");
                          element.remove(loadListAttr);
                       }
                    }
                    PageUtil.createGrid(visitor.pageContext.getPageName(), prototype, element.attributes());
                    if(removeLoadList) {
                       element.add(loadListAttr);
                    }
                }
            }
        });
        return ignoreChildren();
	}

    @Override
    public String tagName() {
	   return "table";
	}
	
	/**
	 * visitTag returns this value.
	 */
	public boolean ignoreChildren() {
	   return false; 
	}
}
