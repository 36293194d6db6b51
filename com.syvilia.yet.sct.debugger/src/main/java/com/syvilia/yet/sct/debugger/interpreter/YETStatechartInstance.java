/*
 * Couples one statechart instance to a YET trace scope in both directions. When the interpreter
 * writes a variable or raises an event, a YETUpdateEvent is stimulated on the scope and, if a
 * sender is injected, sent as well. Events that the trace executes on the scope come back through
 * accept. There the scope prefix is stripped, keys starting with '@' are split off as meta
 * features, and the result is applied to variables, events, the active state set or time events.
 * setUp must run first, because state lookup and slot resolution depend on the statechart and slot
 * it stores.
 */
package com.syvilia.yet.sct.debugger.interpreter;

import com.google.common.collect.Iterators;
import com.google.inject.Inject;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.ResolvingRuntimeInstance;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.sct.model.sgraph.RegularState;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.sgraph.Vertex;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.YETScope;
import com.syvilia.yet.core.format.YETConstants;
import com.syvilia.yet.core.protocol.IYETMessageSender;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public class YETStatechartInstance extends ResolvingRuntimeInstance {
  /**
   * Set by setUp; findState walks this model, so it must not be null when state enter or exit
   * events arrive.
   */
  protected Statechart statechart;
  
  @Inject
  protected IQualifiedNameProvider fqnProvider;
  
  /**
   * The injection is optional, so this may stay null; outgoing events then reach only the trace
   * scope.
   */
  @Inject(optional = true)
  protected IYETMessageSender sender;
  
  @Inject
  @Extension
  protected ValueSemantics _valueSemantics;
  
  /**
   * Every event the trace executes for this scope is applied to this instance through accept.
   */
  protected YETScope traceScope = new YETScope() {
    public void executed(final YETEvent<?> e) {
      YETStatechartInstance.this.accept(e);
    }
  };
  
  /**
   * A key whose first character is this one names a meta feature, such as a run cycle, state or
   * time event marker, rather than a model slot.
   */
  public static final char META_SEPARATOR = '@';
  
  public void setUp(final CompositeSlot instance, final IInterpreter.Context context, final Statechart statechart) {
    super.setUp(instance, context);
    this.statechart = statechart;
  }
  
  public void invoke(final Object slot, final Object operation) {
    throw new UnsupportedOperationException("TODO: auto-generated method stub");
  }
  
  /**
   * Records a variable write as an update event stamped with the context's current time. Writing 5
   * gives the value Optional.of("5") and writing null gives Optional.empty(). The scope sees the
   * event before the sender does.
   */
  protected void _set(final ExecutionVariable slot, final Object value) {
    final long currentTime = this.context.currentTime();
    String _fqName = slot.getFqName();
    Optional<String> _switchResult = null;
    if (value!=null) {
      _switchResult=Optional.<String>of(value.toString());
    } else {
      _switchResult=Optional.<String>empty();
    }
    final YETEvent<Optional<String>> event = new YETEvent.YETUpdateEvent(currentTime, _fqName, _switchResult);
    this.traceScope.stimulated(event);
    if ((this.sender != null)) {
      this.sender.send(event);
    }
  }
  
  /**
   * Writes to any other non-null slot kind are ignored.
   */
  protected void _set(final Object slot, final Object value) {
  }
  
  /**
   * Only ExecutionEvent slots are recorded, and any other slot is ignored. The recording runs as a
   * step labelled "raise <name>" through the context, so its timestamp is read when the step runs,
   * not when raise is called.
   */
  public void raise(final Object slot, final Object value) {
    if ((slot instanceof ExecutionEvent)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("raise ");
      String _name = ((ExecutionEvent)slot).getName();
      _builder.append(_name);
      this.context._execute(
        _builder.toString(), 
        new Runnable() {
          public void run() {
            final long currentTime = YETStatechartInstance.this.context.currentTime();
            String _fqName = ((ExecutionEvent)slot).getFqName();
            Optional<String> _switchResult = null;
            if (value!=null) {
              _switchResult=Optional.<String>of(value.toString());
            } else {
              _switchResult=Optional.<String>empty();
            }
            final YETEvent<Optional<String>> event = new YETEvent.YETUpdateEvent(currentTime, _fqName, _switchResult);
            YETStatechartInstance.this.traceScope.stimulated(event);
            if ((YETStatechartInstance.this.sender != null)) {
              YETStatechartInstance.this.sender.send(event);
            }
          }
        });
    }
  }
  
  public void provideExecution(final Object program) {
  }
  
  /**
   * Only the start meta key reacts, by calling onExecutionStart, and other meta keys are ignored.
   * A regular key is applied as a variable value at time 0. Event slots are skipped here, because
   * onValueChanged acts only on variables.
   */
  protected void _accept(final YETEvent.YETInitEvent message) {
    final String key = this.withoutScope(message.getKey());
    final String value = message.getValue();
    boolean _isMetaFeature = this.isMetaFeature(key);
    if (_isMetaFeature) {
      final String _switchValue = this.getFeature(key);
      if (_switchValue != null) {
        switch (_switchValue) {
          case YETConstants.START_KEY:
            this.onExecutionStart();
            break;
        }
      }
    } else {
      boolean _isRegularFeature = this.isRegularFeature(key);
      if (_isRegularFeature) {
        this.onValueChanged(0L, key, value);
      }
    }
  }
  
  protected void _accept(final YETEvent.YETUpdateEvent message) {
    final String key = this.withoutScope(message.getKey());
    final Optional<String> value = message.getValue();
    final long timestamp = message.getTimestamp();
    boolean _isMetaFeature = this.isMetaFeature(key);
    if (_isMetaFeature) {
      // Only the meta feature's text before its first dot selects the handler: "@a.b.c" gives the
      // feature "a.b.c" and the selector "a".
      final String _switchValue = this.getFeature(key).split("\\.")[0];
      if (_switchValue != null) {
        switch (_switchValue) {
          case YETConstants.RUNCYCLE_START:
            this.onRunCycleStarted(timestamp);
            break;
          case YETConstants.RUNCYCLE_END:
            this.onRunCycleEnded(timestamp);
            break;
          case YETConstants.TIME_EVENT_FEATURE:
            this.handleTimeEvent(timestamp, key);
            break;
          case YETConstants.STATE_ENTER:
            // A state enter or exit without a value names no state, so nothing is changed.
            boolean _isPresent = value.isPresent();
            if (_isPresent) {
              this.onStateEntered(timestamp, value.get());
            }
            break;
          case YETConstants.STATE_EXIT:
            boolean _isPresent_1 = value.isPresent();
            if (_isPresent_1) {
              this.onStateExited(timestamp, value.get());
            }
            break;
        }
      }
    } else {
      boolean _isRegularFeature = this.isRegularFeature(key);
      if (_isRegularFeature) {
        final Object eventOrVariable = this.resolveYETFeature(key);
        // A variable update without a value is dropped. An event is raised whether or not it
        // carries a value.
        if (((eventOrVariable instanceof ExecutionVariable) && value.isPresent())) {
          this.onValueChanged(timestamp, this.getFeature(key), value.get());
        } else {
          if ((eventOrVariable instanceof ExecutionEvent)) {
            this.onEvent(timestamp, key, value);
          }
        }
      }
    }
  }
  
  /**
   * Resolves a dotted key step by step from the instance slot, skipping empty segments. "iface.x"
   * becomes resolveSlot(resolveSlot(instanceSlot, "iface"), "x"), and ".iface..x" resolves the
   * same way.
   */
  protected Object resolveYETFeature(final String key) {
    final Functions.Function1<String, Boolean> _function = new Functions.Function1<String, Boolean>() {
      public Boolean apply(final String it) {
        boolean _isEmpty = it.isEmpty();
        return Boolean.valueOf((!_isEmpty));
      }
    };
    final Functions.Function2<Object, String, Object> _function_1 = new Functions.Function2<Object, String, Object>() {
      public Object apply(final Object slot, final String f) {
        return YETStatechartInstance.this.resolveSlot(slot, f);
      }
    };
    return IterableExtensions.<String, Object>fold(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(key.split("\\."))), _function), this.instanceSlot, _function_1);
  }
  
  /**
   * Strips this scope's fully qualified name and then one leading dot. With the scope "sys.light",
   * the key "sys.light.iface.x" becomes "iface.x". When the scope name is null or empty, the key
   * is returned unchanged.
   */
  protected String withoutScope(final String it) {
    String _xblockexpression = null;
    {
      final String fqScopeName = this.traceScope.fullyQualifiedName();
      String key = it;
      boolean _isNullOrEmpty = StringExtensions.isNullOrEmpty(fqScopeName);
      boolean _not = (!_isNullOrEmpty);
      if (_not) {
        boolean _startsWith = it.startsWith(fqScopeName);
        if (_startsWith) {
          int _length = fqScopeName.length();
          key = it.substring(_length);
        }
        boolean _startsWith_1 = key.startsWith(".");
        if (_startsWith_1) {
          key = key.substring(1);
        }
      }
      _xblockexpression = key;
    }
    return _xblockexpression;
  }
  
  /**
   * Only the first character is examined; an empty key throws StringIndexOutOfBoundsException.
   */
  protected boolean isMetaFeature(final String key) {
    final char firstChar = key.charAt(0);
    if (firstChar == YETStatechartInstance.META_SEPARATOR) {
      return true;
    }
    return false;
  }
  
  protected boolean isRegularFeature(final String key) {
    boolean _isMetaFeature = this.isMetaFeature(key);
    return (!_isMetaFeature);
  }
  
  protected String getFeature(final String key) {
    boolean _isMetaFeature = this.isMetaFeature(key);
    if (_isMetaFeature) {
      return key.substring(1);
    } else {
      return key;
    }
  }
  
  public void onExecutionStart() {
  }
  
  public void onExecutionEnd(final long tick) {
  }
  
  /**
   * The event's current value serves as the type template for parsing, so a payload for an event
   * holding a Long is parsed as a Long. Names that don't resolve to an ExecutionEvent are ignored.
   */
  public void onEvent(final long timestamp, final String name, final Optional<String> value) {
    final Object slot = this.resolveYETFeature(name);
    if ((slot instanceof ExecutionEvent)) {
      final Optional<Object> parsed = this.parseString(value, ((ExecutionEvent)slot).getValue());
      this.internalOnEvent(((ExecutionEvent)slot), parsed);
    }
  }
  
  /**
   * The event is marked raised even when no value came with it; an absent value leaves the
   * previous value in place.
   */
  protected void internalOnEvent(final ExecutionEvent event, final Optional<Object> value) {
    event.setRaised(true);
    boolean _isPresent = value.isPresent();
    if (_isPresent) {
      event.setValue(value.get());
    }
  }
  
  /**
   * Names that match no regular state are ignored; the same holds for exits.
   */
  public void onStateEntered(final long timestamp, final String name) {
    final Vertex state = this.findState(name);
    if ((state != null)) {
      this.internalOnStateEntered(state);
    }
  }
  
  /**
   * The instance slot must be an ExecutionContext, or executionContextSlot throws a
   * ClassCastException.
   */
  protected void internalOnStateEntered(final Vertex state) {
    ExecutionContext _executionContextSlot = this.executionContextSlot();
    _executionContextSlot.getActiveStates().add(state);
  }
  
  public void onStateExited(final long timestamp, final String name) {
    final Vertex state = this.findState(name);
    if ((state != null)) {
      this.internalOnStateExited(state);
    }
  }
  
  protected void internalOnStateExited(final Vertex state) {
    ExecutionContext _executionContextSlot = this.executionContextSlot();
    _executionContextSlot.getActiveStates().remove(state);
  }
  
  public void onRunCycleStarted(final long timestamp) {
  }
  
  public void onRunCycleEnded(final long timestamp) {
  }
  
  /**
   * Parses the text against the variable's current value. A variable holding 7L and the text "42"
   * ends up holding 42L.
   */
  public void onValueChanged(final long timestamp, final String name, final String newValue) {
    final Object slot = this.resolveYETFeature(name);
    if ((slot instanceof ExecutionVariable)) {
      final Object value = this.parseString(newValue, ((ExecutionVariable)slot).getValue());
      this.internalOnValueChanged(((ExecutionVariable)slot), value);
    }
  }
  
  protected void internalOnValueChanged(final ExecutionVariable it, final Object value) {
    it.setValue(value);
  }
  
  /**
   * Compares each regular state's qualified name, without its first segment, to the given name. A
   * state named "chart.main.On" matches "main.On". The first match in containment order is
   * returned, or null if none matches.
   */
  public Vertex findState(final String name) {
    final Functions.Function1<RegularState, Boolean> _function = new Functions.Function1<RegularState, Boolean>() {
      public Boolean apply(final RegularState it) {
        QualifiedName _fullyQualifiedName = YETStatechartInstance.this.fqnProvider.getFullyQualifiedName(it);
        QualifiedName _skipFirst = _fullyQualifiedName.skipFirst(1);
        final String string = _skipFirst.toString();
        return Boolean.valueOf(Objects.equals(string, name));
      }
    };
    return IteratorExtensions.<RegularState>head(IteratorExtensions.<RegularState>filter(Iterators.<RegularState>filter(this.statechart.eAllContents(), RegularState.class), _function));
  }
  
  /**
   * The feature is expected to have at least three dot-separated parts. In "<prefix>.3.<action>",
   * 3 is the time event id and the third part selects set, unset or expire. Fewer parts throw
   * ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
   */
  protected void handleTimeEvent(final long timestamp, final String key) {
    final String feature = this.getFeature(key);
    final String[] parts = feature.split("\\.");
    final int eventId = (Integer.valueOf(parts[1])).intValue();
    final String event = parts[2];
    if (event != null) {
      switch (event) {
        case YETConstants.TIME_EVENT_SET:
          this.onSetTimeEvent(timestamp, eventId);
          break;
        case YETConstants.TIME_EVENT_UNSET:
          this.onUnsetTimeEvent(timestamp, eventId);
          break;
        case YETConstants.TIME_EVENT_EXPIRE:
          this.onTimeEvent(timestamp, eventId);
          break;
      }
    }
  }
  
  /**
   * Chooses the conversion by the runtime type of targetType, which is normally the slot's current
   * value. Only "t" becomes true for a Boolean, so "true" yields false. A Character takes the
   * first char, and an empty string throws. Malformed numbers throw NumberFormatException. A null
   * target or any other type keeps the raw string.
   */
  public Object parseString(final String value, final Object targetType) {
    Object _xifexpression = null;
    if ((targetType instanceof String)) {
      _xifexpression = value;
    } else {
      Object _xifexpression_1 = null;
      if ((targetType instanceof Long)) {
        _xifexpression_1 = Long.valueOf(value);
      } else {
        Object _xifexpression_2 = null;
        if ((targetType instanceof Integer)) {
          _xifexpression_2 = Integer.valueOf(value);
        } else {
          Object _xifexpression_3 = null;
          if ((targetType instanceof Boolean)) {
            _xifexpression_3 = Boolean.valueOf(value.equals("t"));
          } else {
            Object _xifexpression_4 = null;
            if ((targetType instanceof Float)) {
              _xifexpression_4 = Float.valueOf(value);
            } else {
              Object _xifexpression_5 = null;
              if ((targetType instanceof Double)) {
                _xifexpression_5 = Double.valueOf(value);
              } else {
                Object _xifexpression_6 = null;
                if ((targetType instanceof Character)) {
                  _xifexpression_6 = Character.valueOf(value.charAt(0));
                } else {
                  _xifexpression_6 = value;
                }
                _xifexpression_5 = _xifexpression_6;
              }
              _xifexpression_4 = _xifexpression_5;
            }
            _xifexpression_3 = _xifexpression_4;
          }
          _xifexpression_2 = _xifexpression_3;
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  /**
   * An empty value stays empty, and no parsing is attempted.
   */
  public Optional<Object> parseString(final Optional<String> value, final Object targetType) {
    boolean _isPresent = value.isPresent();
    if (_isPresent) {
      return Optional.<Object>of(this.parseString(value.get(), targetType));
    }
    return Optional.<Object>empty();
  }
  
  /**
   * Both clear methods only delegate to protected hooks that do nothing here.
   */
  public void onClearInEvents(final long tick) {
    this.internalOnClearInEvents();
  }
  
  protected void internalOnClearInEvents() {
  }
  
  public void onClearOutEvents(final long tick) {
    this.internalOnClearOutEvents();
  }
  
  protected void internalOnClearOutEvents() {
  }
  
  public void onSetTimeEvent(final long timestamp, final int eventId) {
  }
  
  public void onUnsetTimeEvent(final long timestamp, final int eventId) {
  }
  
  /**
   * The time event is looked up under the instance slot by its decimal id and must resolve to an
   * ExecutionEvent, or the cast fails. Id 3 resolves the slot "3".
   */
  public void onTimeEvent(final long timestamp, final int eventId) {
    final Object slot = this.resolve(this.instanceSlot, this.timeEventName(eventId));
    this.internalOnTimeEvent(((ExecutionEvent) slot));
  }
  
  protected String timeEventName(final int id) {
    return ("" + Integer.valueOf(id));
  }
  
  protected void internalOnTimeEvent(final ExecutionEvent findTimeEvent) {
    findTimeEvent.setRaised(true);
  }
  
  protected ExecutionContext executionContextSlot() {
    return ((ExecutionContext) this.instanceSlot);
  }
  
  /**
   * Variable writes are recorded, other non-null slots are ignored, and a null slot throws
   * IllegalArgumentException.
   */
  @XbaseGenerated
  public void set(final Object slot, final Object value) {
    if (slot instanceof ExecutionVariable) {
      _set((ExecutionVariable)slot, value);
      return;
    } else if (slot != null) {
      _set(slot, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, value).toString());
    }
  }
  
  /**
   * Only init and update events are handled; any other YETEvent executed on the trace scope throws
   * IllegalArgumentException.
   */
  @XbaseGenerated
  public void accept(final YETEvent<?> message) {
    if (message instanceof YETEvent.YETInitEvent) {
      _accept((YETEvent.YETInitEvent)message);
      return;
    } else if (message instanceof YETEvent.YETUpdateEvent) {
      _accept((YETEvent.YETUpdateEvent)message);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(message).toString());
    }
  }
}
