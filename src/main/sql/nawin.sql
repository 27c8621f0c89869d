-- nawin.db, the database that InitActivity unpacks from assets/database/nawin.zip.
-- Nine stages of nine consecutive days from a Monday: day d of stage s recites attribute
-- ((s + d - 2) % 9) + 1 of the Buddha, as many rounds of 108 beads as that attribute's number,
-- and the day of the ninth attribute is a vegetarian day.
CREATE TABLE tb_msg (lb_column TEXT PRIMARY KEY, lb_msg TEXT);
CREATE TABLE tb_data (_id INTEGER PRIMARY KEY, stage INTEGER, getdate1 TEXT, getdate2 TEXT,
    gettext TEXT, tickcount TEXT, vegedate TEXT);
CREATE TABLE tb_current (_id INTEGER PRIMARY KEY AUTOINCREMENT, getid INTEGER, done INTEGER);

CREATE TEMP TABLE attribute (k INTEGER PRIMARY KEY, pali TEXT);
INSERT INTO attribute VALUES (1, 'Araham'), (2, 'Sammasambuddho'), (3, 'Vijjacaranasampanno'),
    (4, 'Sugato'), (5, 'Lokavidu'), (6, 'Anuttaro purisadammasarathi'),
    (7, 'Sattha devamanussanam'), (8, 'Buddho'), (9, 'Bhagava');
CREATE TEMP TABLE weekday (k INTEGER PRIMARY KEY, english TEXT, myanmar TEXT);
INSERT INTO weekday VALUES (0, 'Monday', 'တနင်္လာ'), (1, 'Tuesday', 'အင်္ဂါ'),
    (2, 'Wednesday', 'ဗုဒ္ဓဟူး'), (3, 'Thursday', 'ကြာသပတေး'), (4, 'Friday', 'သောကြာ'),
    (5, 'Saturday', 'စနေ'), (6, 'Sunday', 'တနင်္ဂနွေ');

INSERT INTO tb_msg SELECT k, 'Stage ' || k || ' (' || pali || ')' FROM attribute;

INSERT INTO tb_data
WITH RECURSIVE day(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM day WHERE i < 81),
    plan(i, stage, a) AS (SELECT i, (i - 1) / 9 + 1, ((i - 1) / 9 + (i - 1) % 9) % 9 + 1 FROM day)
SELECT plan.i, plan.stage, weekday.english, weekday.myanmar,
    'Iti pi so bhagava ' || attribute.pali, '(' || char(4160 + plan.a) || ') ပတ်',
    CASE plan.a WHEN 9 THEN '1' ELSE '0' END
FROM plan JOIN weekday ON weekday.k = (plan.i - 1) % 7 JOIN attribute ON attribute.k = plan.a
ORDER BY plan.i;
