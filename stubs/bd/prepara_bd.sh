#!/bin/bash
# Stand-in de la base de datos Oracle de Naos: PostgreSQL con orafce (INSTR y SUBSTR de Oracle en el esquema oracle).
# Arranca el cluster, crea el rol dextplus, la base de datos naos, las tablas del host (esquema NAOS)
# y carga las tablas de la extension. Se puede ejecutar de nuevo. Como root.
set -e
export DEBIAN_FRONTEND=noninteractive
cd "$(dirname "$0")/../.."
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || { apt-get update -qq; apt-get install -y -qq postgresql; }
VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
[ -f /usr/share/postgresql/$VER/extension/orafce.control ] || { apt-get update -qq; apt-get install -y -qq postgresql-$VER-orafce; }
pg_lsclusters -h | grep -q "^$VER *main " || pg_createcluster $VER main
pg_ctlcluster $VER main status >/dev/null || pg_ctlcluster $VER main start

admin() { (cd /tmp && PGOPTIONS='-c client_min_messages=warning' runuser -u postgres -- psql -qAt -v ON_ERROR_STOP=1 "$@"); }
admin -c "DO \$\$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname='dextplus') THEN CREATE ROLE dextplus LOGIN PASSWORD 'dextplus'; END IF; END \$\$"
admin -c "SELECT 1 FROM pg_database WHERE datname='naos'" | grep -q 1 || admin -c "CREATE DATABASE naos OWNER dextplus"
admin -d naos <<'SQL'
CREATE EXTENSION IF NOT EXISTS orafce;
ALTER DATABASE naos SET search_path = oracle, pg_catalog, "$user", public;
CREATE SCHEMA IF NOT EXISTS naos AUTHORIZATION dextplus;
SQL

export PGPASSWORD=dextplus PGOPTIONS='-c client_min_messages=warning'
naos() { psql -h localhost -U dextplus -d naos -qAt -v ON_ERROR_STOP=1 "$@"; }
naos <<'SQL'
CREATE TABLE IF NOT EXISTS NAOS.SDK_PHASESERVICE (ID_PHASESERVICE NUMERIC(10) PRIMARY KEY, NU_FKSERVICEVERSION NUMERIC(10));
CREATE TABLE IF NOT EXISTS NAOS.SDK_INCIDENT (ID_INCIDENT NUMERIC(10) PRIMARY KEY, NU_FKPHASESERVICE NUMERIC(10));
-- PgJDBC envia setLong como bigint y el INSTR de orafce de cuatro argumentos espera integer
CREATE OR REPLACE FUNCTION public.instr(cadena text, patron text, inicio integer, aparicion bigint) RETURNS integer
	AS 'SELECT oracle.instr(cadena, patron, inicio, aparicion::integer)' LANGUAGE sql IMMUTABLE;
SQL
[ -n "$(naos -c "SELECT to_regclass('public.criterios')")" ] || PGOPTIONS="$PGOPTIONS -c search_path=public" naos -f src/main/resources/es/pelvovio/naos/core/ext/dextplus/sql/dextplus_tablas.sql
