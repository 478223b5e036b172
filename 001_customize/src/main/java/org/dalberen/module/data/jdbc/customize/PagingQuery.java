/*
 * Builds and runs SELECT statements over the table mapped to one entity class. Callers chain
 * filter conditions and then fetch a list, a row count or a page. The constructor pulls the JDBC
 * template, dialect, mapping context and converter from the ApplicationContext, then maps each
 * persistent property name to its table column. Each filter method looks up the column by property
 * name, stores its value in the shared params map under a named parameter, and merges the
 * condition into holder through with(), joined by the relation that and() or or() last selected.
 * list(), count() and page() render holder with the dialect-aware SqlRenderer and run it with
 * params, so every condition must be added before those calls.
 */
package org.dalberen.module.data.jdbc.customize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jdbc.core.convert.EntityRowMapper;
import org.springframework.data.jdbc.core.convert.JdbcConverter;
import org.springframework.data.relational.core.dialect.Dialect;
import org.springframework.data.relational.core.dialect.RenderContextFactory;
import org.springframework.data.relational.core.mapping.RelationalMappingContext;
import org.springframework.data.relational.core.mapping.RelationalPersistentEntity;
import org.springframework.data.relational.core.sql.Column;
import org.springframework.data.relational.core.sql.Condition;
import org.springframework.data.relational.core.sql.Conditions;
import org.springframework.data.relational.core.sql.Expression;
import org.springframework.data.relational.core.sql.Expressions;
import org.springframework.data.relational.core.sql.OrderByField;
import org.springframework.data.relational.core.sql.Select;
import org.springframework.data.relational.core.sql.StatementBuilder;
import org.springframework.data.relational.core.sql.Table;
import org.springframework.data.relational.core.sql.TrueCondition;
import org.springframework.data.relational.core.sql.render.SqlRenderer;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.lang.Nullable;

/**
 * 自动映射查询类
 *
 * @param <T> 实体类型
 **/
@SuppressWarnings("unused")
public class PagingQuery<T> {
    /**
     * Marks "no filter yet": with() replaces this value with the first real condition instead of
     * joining the two, so the first filter is never wrapped as TRUE AND x.
     */
    private static final TrueCondition DEFAULT_CONDITION = TrueCondition.INSTANCE;
    /**
     * Wrapped around LIKE values, so like("name", "ab") binds "%ab%".
     */
    private static final String LIKE_SYMBOL = "%";
    /**
     * Prefix for named parameters: the key "age" appears in the SQL as ":age", and
     * NamedParameterJdbcTemplate binds it from params under the key "age" without the colon.
     */
    private static final String NAMED_SYMBOL = ":";

    /**
     * The whole WHERE condition built so far; each accepted filter replaces it with a larger tree
     * that contains the previous one.
     */
    private Condition holder;
    /**
     * Applies to every later condition until and() or or() changes it; starts as AND.
     */
    private Relation currentRelation = Relation.AND;
    /**
     * Values for the named parameters, keyed without the colon; list(), count() and page() all
     * bind from this same map, so their filters match.
     */
    private final Map<String, Object> params = new HashMap<>(8);

    /**
     * Keyed by Java property name, which is the name every filter and sort method takes; a name
     * that is not a persistent property finds no column here.
     */
    private final Map<String, Column> fieldNameColumnMap;
    /**
     * Every persistent property's column, in the entity's iteration order; used as the select list
     * by list() and page().
     */
    private final List<Column> columnList;
    private final Table table;
    private final RelationalPersistentEntity<T> entity;
    private final RelationalMappingContext context;
    private final JdbcConverter converter;
    private final Dialect dialect;
    private final SqlRenderer sqlRenderer;
    private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    private final Class<T> tClass;

    private PagingQuery(ApplicationContext applicationContext, Class<T> tClass) {
        this(applicationContext, DEFAULT_CONDITION, tClass);
    }

    /**
     * Beans are fetched by type, so the context must resolve exactly one bean of each type,
     * otherwise getBean throws. The render context is built from the dialect, so identifier
     * quoting and limit/offset syntax follow the database in use.
     */
    private PagingQuery(ApplicationContext applicationContext, Condition holder, Class<T> tClass) {
        this.namedParameterJdbcTemplate = applicationContext.getBean(NamedParameterJdbcTemplate.class);
        this.dialect = applicationContext.getBean(Dialect.class);
        this.sqlRenderer = SqlRenderer.create(new RenderContextFactory(dialect).createRenderContext());

        this.context = applicationContext.getBean(RelationalMappingContext.class);
        this.converter = applicationContext.getBean(JdbcConverter.class);

        this.holder = holder;
        this.tClass = tClass;
        // getRequiredPersistentEntity reads context and tClass, so both must be assigned before
        // this line.
        this.entity = getRequiredPersistentEntity();
        this.table = Table.create(entity.getTableName());
        this.fieldNameColumnMap = new HashMap<>();
        this.columnList = new ArrayList<>();
        // One column per persistent property, qualified by this table, is added to both the lookup
        // map and the select list.
        this.entity.iterator().forEachRemaining(p -> {
            Column column = Column.create(p.getColumnName(), table);
            this.fieldNameColumnMap.put(p.getName(), column);
            this.columnList.add(column);
        });
    }

    /**
     * Returns the live map rather than a copy, so entries added through it are bound by later
     * queries; just() conditions that use their own named parameters need their values put here.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public static <T> PagingQuery<T> create(ApplicationContext applicationContext, Class<T> tClass) {
        return new PagingQuery<>(applicationContext, tClass);
    }

    /**
     * holder becomes the starting condition; unless it is TrueCondition.INSTANCE, the first filter
     * is joined to it with the current relation instead of replacing it.
     */
    public static <T> PagingQuery<T> create(ApplicationContext applicationContext, Condition holder, Class<T> tClass) {
        return new PagingQuery<>(applicationContext, holder, tClass);
    }

    /**
     * Affects only conditions added after this call; for example
     * isEqual(a).or().isEqual(b).and().isEqual(c) yields ((a = :a) OR b = :b) AND c = :c.
     */
    public PagingQuery<T> and() {
        this.currentRelation = Relation.AND;
        return this;
    }

    public PagingQuery<T> or() {
        this.currentRelation = Relation.OR;
        return this;
    }

    /**
     * Each constant carries the Condition combinator that with() applies between the existing
     * holder and a new condition.
     */
    public enum Relation {
        AND(Condition::and),
        OR(Condition::or);

        private BiFunction<Condition, Condition, Condition> func;


        Relation(BiFunction<Condition, Condition, Condition> func) {
            this.func = func;
        }
    }

    /**
     * With no sort list, rows come back ordered by the id column.
     */
    public List<T> list() {
        return list(null);
    }

    /**
     * Selects all mapped columns under the accumulated condition, with params bound by name.
     */
    public List<T> list(List<Sort.Order> sortingFields) {
        Select select = StatementBuilder.select().select(columnList).from(table).where(holder)
                .orderBy(buildOrderExpressions(sortingFields)).build();
        return query(select, params);
    }


    /**
     * Uses the same holder and params as list(), so the total counts exactly the rows those
     * filters match.
     */
    public Long count() {
        Select count = StatementBuilder.select(this.buildCountExpression())
                .from(table)
                .where(this.holder)
                .build();
        return count(count, params);
    }

    public Page<T> page(Integer pageNo, Integer pageSize) {
        return page(pageNo, pageSize, null);
    }

    /**
     * pageNo is 1-based. For example pageNo 3 and pageSize 10 give page index 2, LIMIT 10 and
     * OFFSET 20. PageRequest.of throws for pageNo below 1 or pageSize below 1.
     */
    public Page<T> page(Integer pageNo, Integer pageSize, @Nullable List<Sort.Order> sortingFields) {
        Pageable page = PageRequest.of(pageNo - 1, pageSize);
        Select select = StatementBuilder.select().select(columnList).from(table).limitOffset(page.getPageSize(), page.getPageNumber() * page.getPageSize()).where(holder)
                .orderBy(buildOrderExpressions(sortingFields)).build();
        List<T> resultList = query(select, params);
        // count() runs a second query without limit or offset, so the Page total covers all
        // matching rows, not just this page.
        return new PageImpl<T>(resultList, page, count());
    }

    /**
     * With filter false the caller's condition is dropped and holder stays unchanged; the relation
     * set by and() or or() also stays in force.
     */
    private PagingQuery<T> with(boolean filter, Condition other) {
        if (filter) {
            // A holder supplied through create() that equals TrueCondition.INSTANCE is treated
            // like an empty filter and is replaced as well.
            if (DEFAULT_CONDITION.equals(this.holder)) {
                this.holder = other;
            } else {
                // Later conditions are joined to the whole condition built so far, which goes
                // first in parentheses, using the relation that and() or or() last selected.
                this.holder = currentRelation.func.apply(Conditions.nest(this.holder), other);
            }
        }
        return this;
    }

    private RelationalPersistentEntity<T> getRequiredPersistentEntity() {
        // The mapping context returns a wildcard-typed entity, hence the unchecked cast to this
        // query's type.
        return (RelationalPersistentEntity<T>) (this.context.getRequiredPersistentEntity(tClass));
    }

    /**
     * Maps each Sort.Order property name to its column and keeps the order's direction. A null or
     * empty list falls back to the id column with no explicit direction, so page() still gets a
     * fixed ordering between calls.
     */
    private List<OrderByField> buildOrderExpressions(List<Sort.Order> sortingFields) {
        List<OrderByField> orderByFields = null;
        if (CollectionUtils.isNotEmpty(sortingFields)) {
            orderByFields = sortingFields.stream().map(sortingField -> OrderByField.from(this.fieldNameColumnMap.get(sortingField.getProperty()), sortingField.getDirection())).collect(Collectors.toList());
        }
        // Checked on the result, because a null or empty input leaves orderByFields null.
        if (CollectionUtils.isEmpty(orderByFields)) {
            orderByFields = new ArrayList<>(1);
            orderByFields.add(OrderByField.from(Column.create(this.entity.getIdColumn().getReference(), this.table)));
        }
        return orderByFields;
    }

    /**
     * Produces only the placeholder text ":name"; the value itself lives in params under that
     * name.
     */
    private Expression buildRightExpressionByFieldName(String fieldName) {
        return Expressions.just(NAMED_SYMBOL + fieldName);
    }

    private Expression buildLeftExpressionByFieldName(String fieldName) {
        return this.fieldNameColumnMap.get(fieldName);
    }

    /**
     * Its text is count(...) of the quoted id column, so rows whose id is null are not counted, as
     * standard COUNT(column) skips nulls.
     */
    private Expression buildCountExpression() {
        return new Expression() {
            @Override
            public String toString() {
                return "count(" + dialect.getIdentifierProcessing().quote(entity.getIdColumn().getReference()) + ")";
            }
        };
    }


    /**
     * Each row is turned into a T by EntityRowMapper, using the entity metadata and the converter.
     */
    private List<T> query(Select select, Map<String, Object> params) {
        RowMapper<T> entityRowMapper = new EntityRowMapper<>(this.entity, this.converter);
        return this.namedParameterJdbcTemplate.query(sqlRenderer.render(select), params, entityRowMapper);
    }

    /**
     * queryForObject expects exactly one result row, which the count select always returns.
     */
    private Long count(Select count, Map<String, Object> params) {
        return this.namedParameterJdbcTemplate.queryForObject(sqlRenderer.render(count), params, Long.class);
    }

    // a name already taken gets "_1" appended until it is free
    private String addParam(boolean filter, String fieldName, Object value) {
        // A name stored with a null value counts as taken too, so its value is never overwritten.
        // With filter false the name is still returned so the caller can build its expression, but
        // nothing is stored, and with() drops that expression.
        if (params.containsKey(fieldName)) {
            // Example: with "age" taken the name tried next is "age_1", then "age_1_1", each
            // suffix added to the name before it.
            return addParam(filter, fieldName + "_1", value);
        } else {
            if (filter) {
                params.put(fieldName, value);
            }
        }
        return fieldName;
    }

    /**
     * sql is placed into the WHERE clause as written and joined like any other condition.
     */
    public PagingQuery<T> just(String sql) {
        return justIf(true, sql);
    }

    public PagingQuery<T> justIf(boolean filter, String sql) {
        return with(filter, Conditions.just(sql));
    }

    /**
     * Adds no parameter, since IS NULL compares with no value.
     */
    public PagingQuery<T> isNull(String fieldName) {
        return isNullIf(true, fieldName);
    }

    public PagingQuery<T> isNullIf(boolean filter, String fieldName) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        return with(filter, Conditions.isNull(leftExpression));
    }

    public PagingQuery<T> isEqual(String fieldName, Object value) {
        return isEqualIf(true, fieldName, value);
    }

    /**
     * The value is stored under the field name, or a suffixed one if the name is taken, so
     * isEqual("age", 1).isEqual("age", 2) binds :age = 1 and :age_1 = 2.
     */
    public PagingQuery<T> isEqualIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isEqual(leftExpression, rightExpression));
    }

    public PagingQuery<T> isNotEqual(String fieldName, Object value) {
        return isNotEqualIf(true, fieldName, value);
    }

    public PagingQuery<T> isNotEqualIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isNotEqual(leftExpression, rightExpression));
    }

    public PagingQuery<T> between(String fieldName, Object value1, Object value2) {
        return betweenIf(true, fieldName, value1, value2);
    }

    /**
     * The two addParam calls run in order, so with filter true betweenIf("age", 18, 30) stores age
     * = 18 and age_1 = 30 and renders age BETWEEN :age AND :age_1.
     */
    public PagingQuery<T> betweenIf(boolean filter, String fieldName, Object value1, Object value2) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression1 = buildRightExpressionByFieldName(addParam(filter, fieldName, value1));
        Expression rightExpression2 = buildRightExpressionByFieldName(addParam(filter, fieldName, value2));
        return with(filter, Conditions.between(leftExpression, rightExpression1, rightExpression2));
    }

    public PagingQuery<T> notBetween(String fieldName, Object value1, Object value2) {
        return notBetweenIf(true, fieldName, value1, value2);
    }

    /**
     * Parameter naming is the same as betweenIf, with the range negated.
     */
    public PagingQuery<T> notBetweenIf(boolean filter, String fieldName, Object value1, Object value2) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression1 = buildRightExpressionByFieldName(addParam(filter, fieldName, value1));
        Expression rightExpression2 = buildRightExpressionByFieldName(addParam(filter, fieldName, value2));
        return with(filter, Conditions.notBetween(leftExpression, rightExpression1, rightExpression2));
    }

    public PagingQuery<T> isLess(String fieldName, Object value) {
        return isLessIf(true, fieldName, value);
    }

    /**
     * Strict comparison: column < value.
     */
    public PagingQuery<T> isLessIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isLess(leftExpression, rightExpression));
    }

    public PagingQuery<T> isLessOrEqualTo(String fieldName, Object value) {
        return isLessOrEqualToIf(true, fieldName, value);
    }

    /**
     * Inclusive comparison: column <= value.
     */
    public PagingQuery<T> isLessOrEqualToIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isLessOrEqualTo(leftExpression, rightExpression));
    }

    public PagingQuery<T> isGreater(String fieldName, Object value) {
        return isGreaterIf(true, fieldName, value);
    }

    /**
     * Strict comparison: column > value.
     */
    public PagingQuery<T> isGreaterIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isGreater(leftExpression, rightExpression));
    }

    public PagingQuery<T> isGreaterOrEqualTo(String fieldName, Object value) {
        return isGreaterOrEqualToIf(true, fieldName, value);
    }

    /**
     * Inclusive comparison: column >= value.
     */
    public PagingQuery<T> isGreaterOrEqualToIf(boolean filter, String fieldName, Object value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.isGreaterOrEqualTo(leftExpression, rightExpression));
    }

    public PagingQuery<T> like(String fieldName, String value) {
        return likeIf(true, fieldName, value);
    }

    /**
     * Matches value anywhere in the column text; "ab" is bound as "%ab%".
     */
    public PagingQuery<T> likeIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, LIKE_SYMBOL + value + LIKE_SYMBOL));
        return with(filter, Conditions.like(leftExpression, rightExpression));
    }

    public PagingQuery<T> likeLeft(String fieldName, String value) {
        return likeLeftIf(true, fieldName, value);
    }

    /**
     * Matches text that ends with value; "ab" is bound as "%ab".
     */
    public PagingQuery<T> likeLeftIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, LIKE_SYMBOL + value));
        return with(filter, Conditions.like(leftExpression, rightExpression));
    }

    public PagingQuery<T> likeRight(String fieldName, String value) {
        return likeRightIf(true, fieldName, value);
    }

    /**
     * Matches text that starts with value; "ab" is bound as "ab%".
     */
    public PagingQuery<T> likeRightIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value + LIKE_SYMBOL));
        return with(filter, Conditions.like(leftExpression, rightExpression));
    }

    public PagingQuery<T> notLike(String fieldName, String value) {
        return notLikeIf(true, fieldName, value);
    }

    /**
     * Excludes rows containing value anywhere; "ab" is bound as "%ab%".
     */
    public PagingQuery<T> notLikeIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, LIKE_SYMBOL + value + LIKE_SYMBOL));
        return with(filter, Conditions.notLike(leftExpression, rightExpression));
    }

    public PagingQuery<T> notLikeLeft(String fieldName, String value) {
        return notLikeLeftIf(true, fieldName, value);
    }

    /**
     * Excludes rows ending with value; "ab" is bound as "%ab".
     */
    public PagingQuery<T> notLikeLeftIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, LIKE_SYMBOL + value));
        return with(filter, Conditions.notLike(leftExpression, rightExpression));
    }

    public PagingQuery<T> notLikeRight(String fieldName, String value) {
        return notLikeRightIf(true, fieldName, value);
    }

    /**
     * Excludes rows starting with value; "ab" is bound as "ab%".
     */
    public PagingQuery<T> notLikeRightIf(boolean filter, String fieldName, String value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value + LIKE_SYMBOL));
        return with(filter, Conditions.notLike(leftExpression, rightExpression));
    }

    public PagingQuery<T> in(String fieldName, List<Object> value) {
        return inIf(true, fieldName, value);
    }

    /**
     * The whole list is stored as one named parameter, which NamedParameterJdbcTemplate expands
     * into one placeholder per element when the query runs.
     */
    public PagingQuery<T> inIf(boolean filter, String fieldName, List<Object> value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.in(leftExpression, rightExpression));
    }

    public PagingQuery<T> notIn(String fieldName, List<Object> value) {
        return notInIf(true, fieldName, value);
    }

    /**
     * Binds the list as one parameter in the same way as inIf, negating the membership test.
     */
    public PagingQuery<T> notInIf(boolean filter, String fieldName, List<Object> value) {
        Expression leftExpression = buildLeftExpressionByFieldName(fieldName);
        Expression rightExpression = buildRightExpressionByFieldName(addParam(filter, fieldName, value));
        return with(filter, Conditions.notIn(leftExpression, rightExpression));
    }
}
